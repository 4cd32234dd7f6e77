// Replacement of the GalleryFinal library's pager adapter (not served): pages built from view
// holders over a data list; holders of removed pages are reused.
package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class ViewHolderRecyclingPagerAdapter<VH extends ViewHolderRecyclingPagerAdapter.ViewHolder, T>
        extends PagerAdapter {

    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private final List<T> datas;
    private final LayoutInflater inflater;
    private final LinkedList<VH> recycled = new LinkedList<>();

    public ViewHolderRecyclingPagerAdapter(Context context, List<T> datas) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public List<T> getDatas() {
        return datas;
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VH holder = recycled.poll();
        if (holder == null) {
            holder = onCreateViewHolder(container, 0);
        }
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
