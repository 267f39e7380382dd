/*
 * Adapter that builds each row as a plain TextView in code. A tap records the row's adapter
 * position in selected and rebinds all rows, so only the chosen character is drawn yellow and the
 * rest white. The owner reads the choice through getSelectedItem.
 */
package obtemex.tamil.input.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The characters of a long-pressed key. A tap selects one; the keyboard view sends it on release.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_PopupAdapter extends RecyclerView.Adapter<OBTEMEX_TAMIL_INPUT_KEYBOARD_PopupAdapter.Holder> {

    private final Context mContext;
    private final ArrayList<String> chars;
    /**
     * -1 means nothing chosen; any other value indexes chars.
     */
    private int selected = -1;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_PopupAdapter(Context context, ArrayList<String> chars) {
        this.mContext = context;
        this.chars = chars;
    }

    /** The tapped character, or null until one is tapped. */
    public String getSelectedItem() {
        return selected < 0 ? null : chars.get(selected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        // 8 dp of side padding, converted to pixels for this screen's density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(chars.get(position));
        holder.text.setTextColor(position == selected ? Color.YELLOW : Color.WHITE);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind call, because a
                // recycled holder may now show another row. While the row is being removed the
                // position is -1, which just clears the choice.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return chars.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
