// Stand-in for recyclerview-swipe's SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe; the
// served 1.1.4 lacks setSwipeItemMenuEnabled): wraps each row of its adapter in a SwipeMenuLayout
// with the menus the SwipeMenuCreator gives it, reports menu presses, and lets menus be switched
// off for the whole list or for single rows.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator creator;
    private SwipeMenuItemClickListener clickListener;
    private boolean swipeEnabled = true;
    private final Set<Integer> disabledPositions = new HashSet<>();

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        clickListener = listener;
    }

    public void setSwipeItemMenuEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setSwipeItemMenuEnabled(int position, boolean enabled) {
        if (enabled) {
            disabledPositions.remove(position);
        } else {
            disabledPositions.add(position);
        }
    }

    /**
     * Every row on screen snaps shut at once, with no animation, unlike the library's smooth
     * close.
     */
    public void smoothCloseMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).close();
            }
        }
    }

    boolean isSwipeEnabled(SwipeMenuLayout row) {
        return swipeEnabled && !disabledPositions.contains(getChildAdapterPosition(row));
    }

    void onMenuClick(SwipeMenuLayout row) {
        int position = getChildAdapterPosition(row);
        if (clickListener != null && position != NO_POSITION) {
            clickListener.onItemClick(new SwipeMenuBridge(row), position);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Hands everything to the project's adapter and puts each new row into a SwipeMenuLayout. */
    @SuppressWarnings("unchecked")
    private class MenuAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;

        MenuAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from, to);
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            SwipeMenuLayout row = new SwipeMenuLayout(getContext(), holder.itemView);
            row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            try {
                // the holder stays the project's own; only its row view becomes the menu layout
                Field itemView = ViewHolder.class.getDeclaredField("itemView");
                itemView.setAccessible(true);
                itemView.set(holder, row);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, null);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            inner.onBindViewHolder(holder, position, payloads);
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            if (creator != null) {
                creator.onCreateMenu(leftMenu, rightMenu, position);
            }
            ((SwipeMenuLayout) holder.itemView).setMenus(leftMenu, rightMenu);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            inner.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
