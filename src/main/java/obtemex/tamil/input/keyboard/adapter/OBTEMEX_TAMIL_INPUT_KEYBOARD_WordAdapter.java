/*
 * Shows suggested words as tappable rows and writes a chosen word into the field being edited.
 * setWordList swaps the list and redraws it. mContext must be the InputMethodService, because
 * replaceWord casts it to reach the current connection. The list and placeholder passed in are the
 * views toggled after each pick.
 */
package obtemex.tamil.input.keyboard.adapter;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The suggestion strip. A tap puts the word, followed by one space, in place of the word before
 * the cursor, then hides the list and shows the placeholder.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter extends RecyclerView.Adapter<OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter.Holder> {

    private final Context mContext;
    private ArrayList<String> words;
    private final TextView placeholder;
    private final RecyclerView list;
    /**
     * One colour for every word row, fixed at construction.
     */
    private final int textColour;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter(Context context, InputConnection ic, String word,
                                                    ArrayList<String> words, TextView placeholder,
                                                    RecyclerView list, int textColour) {
        this.mContext = context;
        this.words = words;
        this.placeholder = placeholder;
        this.list = list;
        this.textColour = textColour;
    }

    public void setWordList(ArrayList<String> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String word = words.get(position);
        holder.text.setText(word);
        holder.text.setTextColor(textColour);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceWord(word);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setWordList(null) shows no rows.
        return words == null ? 0 : words.size();
    }

    // The word before the cursor, and one space after it, are replaced in the field being edited now.
    private void replaceWord(String word) {
        InputConnection ic = ((InputMethodService) mContext).getCurrentInputConnection();
        // Looks at most 100 characters back, so only the part of a word inside that window is
        // deleted.
        CharSequence before = ic.getTextBeforeCursor(100, 0);
        // A null result is treated as empty: nothing is deleted and the word is just inserted.
        if (before == null) {
            before = "";
        }
        // Example: "hello wor" gives end 9 and start 6, so the 3 characters of "wor" are deleted.
        // With "hello ", end drops to 5 and start to 0, so all 6 characters, the word and its
        // space, are deleted.
        int end = before.length();
        if (end > 0 && before.charAt(end - 1) == ' ') {
            end--;
        }
        int start = end;
        while (start > 0 && !Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        ic.deleteSurroundingText(before.length() - start, 0);
        // Cursor position 1 places the cursor after the added space.
        ic.commitText(word + " ", 1);
        list.setVisibility(View.GONE);
        placeholder.setVisibility(View.VISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
