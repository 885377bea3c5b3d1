/*
 * Base RecyclerView adapter that keeps a list of items and inflates one layout per item. It builds
 * each holder by reflection, from the second type argument of the subclass, through that class's
 * View constructor. Listeners, the touch helper and the drag flag held by the adapter are copied
 * into every newly created holder. Created holders are kept in vhlist, so later touch-helper and
 * drag changes reach them too. onBindViewHolder only passes the position on, and subclasses bind
 * the item data.
 */
package com.rensanex.health.wrapper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensanex.health.wrapper.itemtouchhelper.BayMaxItemTouchHelper;
import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 仅作RecyclerView数据适配
 */
public abstract class BayMaxBaseAdapter<T, F extends BaymaxViewHolder> extends RecyclerView.Adapter<F> {

    /**
     * Never null after construction. refresh() mutates it in place, so a list passed to the
     * constructor is changed as well.
     */
    protected List<T> recordList;
    protected Context mContext;
    private OnItemClickListener onItemClickListener;
    private OnMenuClickListener menuClickListener;
    private BayMaxItemTouchHelper mItemTouchHelper;
    /**
     * Every holder created since the last detach. Only setItemTouchHelper() and
     * setItemDragEnable() walk it.
     */
    private List<BaymaxViewHolder> vhlist;
    /**
     * Boxed so that null means never set; while it is null, new holders keep their own drag
     * default.
     */
    private Boolean mItemDragEnable;

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }


    public BayMaxBaseAdapter(List<T> list, Context context) {
        this.recordList = list == null ? new ArrayList<T>() : list;
        this.mContext = context;
        this.vhlist = new ArrayList<>();
    }


    @Override
    public F onCreateViewHolder(ViewGroup parent, int viewType) {
        // By default it inflates with a null parent and no attaching. Subclasses override
        // getParent() and attachToRoot() to change this.
        final View contentView = LayoutInflater.from(mContext).inflate(getItemLayout(),
                getParent(), attachToRoot());
        F f = getTypeInstance(contentView);
        // The holder is null when reflection failed, and then the null is returned to
        // RecyclerView.
        if (f != null) {
            if (onItemClickListener != null) f.setOnItemClickListener(onItemClickListener);
            if (menuClickListener != null) f.setOnMenuClickLsistener(menuClickListener);
            if (mItemTouchHelper != null) f.setItmTouchHelper(mItemTouchHelper);
            if (mItemDragEnable != null) f.setDragEnable(mItemDragEnable);
            vhlist.add(f);
        }
        return f;
    }

    /***
     * 返回ViewHolder F的实例。通过反射。
     * @param v
     * @return
     */
    private F getTypeInstance(View v) {
        // The runtime class must directly extend this class with concrete type arguments. For
        // example, A extends BayMaxBaseAdapter<String, MyHolder> gives the arguments [String,
        // MyHolder].
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        if (parameterizedType == null)
            throw new IllegalArgumentException("The adapter should be ParameterizedType!");
        Type[] typeArguments = parameterizedType.getActualTypeArguments();
        if (typeArguments != null) {
            // Index 1 is F, the holder type; index 0 is the item type T.
            Class<F> typeV = (Class<F>) typeArguments[1];
            try {
                // Needs a public constructor taking only a View. Any reflective failure prints a
                // stack trace and falls through to return null.
                return typeV.getConstructor(View.class).newInstance(v);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            throw new IllegalArgumentException("The adapter should be ParameterizedType!");
        }
    }

    /***
     * 每个item上的布局layout的资源ID。
     * @return
     */
    protected abstract int getItemLayout();


    /****
     * 是否附加到根节点。
     * @return
     */
    protected boolean attachToRoot() {
        return false;
    }

    /***
     * Item上的布局layout中的RootView。
     * @return
     */
    protected ViewGroup getParent() {
        return null;
    }

    @Override
    public void onBindViewHolder(F holder, int position) {
        // Only the adapter position is passed to the holder. Subclasses that override this bind
        // the item data themselves.
        holder.setPostionTag(position);
    }

    /***
     * 返回所有数据的一个集合。
     * @return
     */
    public List<T> getAllDatas() {
        return recordList;
    }

    @Override
    public int getItemCount() {
        // The null branch is unreachable through the constructor, which always assigns a list.
        return recordList == null ? 0 : recordList.size();
    }

    /***
     * 设置Item的点击事件。
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only stored; it reaches holders created after this call, in onCreateViewHolder.
        this.onItemClickListener = listener;
    }

    /***
     * 设置菜单的点击事件。
     * @param listener
     */
    public void setMenuClickListener(OnMenuClickListener listener) {
        // Like the item listener, this reaches only holders created after this call.
        this.menuClickListener = listener;
    }


    /***
     * 设置用于拖动排序的ItemTouchHelper。
     * @param itemTouchHelper
     */
    public void setItemTouchHelper(BayMaxItemTouchHelper itemTouchHelper) {
        this.mItemTouchHelper = itemTouchHelper;
        // The helper is handed to holders in onCreateViewHolder and to the holders already created.
        if (itemTouchHelper != null) {
            for (int i = 0; i < vhlist.size(); i++) {
                vhlist.get(i).setItmTouchHelper(itemTouchHelper);
            }
        }
        // Rebinds so visible items reflect the new helper.
        this.notifyDataSetChanged();
    }


    /****
     * 刷新Adapter。
     * @param list
     */
    public void refresh(List<T> list) {
        // The new data is copied first, so passing getAllDatas() here keeps its items. A
        // null list throws.
        List<T> data = new ArrayList<>(list);
        this.recordList.clear();
        this.recordList.addAll(data);
        this.notifyDataSetChanged();
    }

    public T getItem(int position) {
        // An index past the end gives null; for example, with size 3, position 3 returns null. A
        // negative index still throws from List.get.
        return position < recordList.size() ? recordList.get(position) : null;
    }


    /*****
     * 设置是否启用拖动功能
     *
     * @param enable
     */
    public void setItemDragEnable(boolean enable) {
        // Stored for future holders and pushed to every created holder right away, without a
        // notify.
        this.mItemDragEnable = enable;
        BaymaxViewHolder holder = null;
        for (int i = 0; i < vhlist.size(); i++) {
            holder = vhlist.get(i);
            holder.setDragEnable(enable);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Drops the holder references; holders created after reattaching are tracked afresh.
        this.vhlist.clear();
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
