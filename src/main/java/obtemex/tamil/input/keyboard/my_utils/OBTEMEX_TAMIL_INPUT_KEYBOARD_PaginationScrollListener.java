/*
 * Asks the subclass for the next page as the list is scrolled to its end, unless the subclass
 * reports a load in progress or no pages left.
 */
package obtemex.tamil.input.keyboard.my_utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class OBTEMEX_TAMIL_INPUT_KEYBOARD_PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage()) {
            // For 5 visible items starting at position 15 of 20, 5 + 15 >= 20 triggers a load. A
            // first position of -1, given when nothing is laid out, never does.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= getTotalPageCount()) {

                // onScrolled fires on every scroll step, so isLoading must turn true here or the
                // call repeats.
                loadMoreItems();
            }
        }

    }

    protected abstract void loadMoreItems();

    public abstract boolean isLoading();

    public abstract boolean isLastPage();

    public abstract int getTotalPageCount();
}
