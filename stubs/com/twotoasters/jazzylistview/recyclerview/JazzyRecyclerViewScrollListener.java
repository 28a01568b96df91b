/*
 * Stand-in for JazzyListView's RecyclerView scroll listener (com.twotoasters.jazzylistview, not served
 * here). It animates each item that scrolls into view with the chosen effect; 0 is none, 1 grows the
 * item from its centre.
 */
package com.twotoasters.jazzylistview.recyclerview;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class JazzyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public static final int STANDARD = 0;
    public static final int GROW = 1;

    private int transitionEffect = STANDARD;
    private int firstVisible = -1;
    private int lastVisible = -1;

    public void setTransitionEffect(int transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int count = recyclerView.getChildCount();
        if (count == 0) {
            return;
        }
        int first = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int last = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(count - 1));
        if (firstVisible >= 0) {
            for (int i = 0; i < count; i++) {
                View child = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(child);
                if (position < firstVisible || position > lastVisible) {
                    animate(child);
                }
            }
        }
        firstVisible = first;
        lastVisible = last;
    }

    private void animate(View item) {
        // Only GROW animates in this stub; any other value leaves the item as it is, while
        // JazzyListView also defines effects such as fade, flip and wave.
        if (transitionEffect == GROW) {
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);
            item.setScaleX(0.01f);
            item.setScaleY(0.01f);
            item.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }
}
