/*
 * Shows up to six picked images in a RecyclerView, followed by an add tile while fewer than six
 * are present. getItemViewType returns 0 for an image at a list index and 1 for the add tile, and
 * onCreateViewHolder inflates the matching layout. Adding and removing are handed to an
 * InfoImageOnClickListener set by the owner, which edits the list. Tapping an image opens
 * PhotoPreviewActivity with every image and the tapped index.
 */
package com.hello.octopus.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hello.octopus.R;
import com.hello.octopus.mine.bean.ImageBean;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoImageAdapter extends RecyclerView.Adapter {

    private Context                  mContext;
    /**
     * The caller owns this list; the adapter only reads it.
     */
    private List<ImageBean>          mList;
    private InfoImageOnClickListener mReportOnClickListener;

    /**
     * 最多6张图
     */
    public static final int max_img = 6;

    public InfoImageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the change to be
     * redrawn.
     */
    public void setData(List<ImageBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 becomes an image row; any other type becomes the add tile.
        return viewType == 0 ? new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_report_image, parent, false))
                : new AddViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_report_addimage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The add tile needs no binding because its click listener is attached when its holder is
        // created.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        int temp = 0;
        if (mList != null) {
            temp = mList.size();
        }
        // Adds one slot for the add tile until the limit is reached: 3 images give 4 items, 6
        // images give 6, and a null list gives only the add tile.
        return temp >= max_img ? mList.size() : (mList != null ? mList.size() + 1 : 1);
    }

    private void gotoImage(List<PhotoInfo> mPhotoList, int position) {
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        intent.putExtra("currentImageIndex", position);
        // The list always comes from ImageOnClickListener as an ArrayList, which lets it pass as a
        // Serializable extra.
        intent.putExtra("photo_list", (Serializable) mPhotoList);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from the list size up to max_img are the add tile. With 2 images, position 2
        // is type 1 and positions 0 and 1 are type 0.
        int temp = 0;
        if (mList != null) {
            temp = mList.size();
        }
        //如果大于temp还没有到达筛选条件的位置
        return (position >= temp && position < max_img + 1) ? 1 : 0;
    }

    public void setReportOnClickListener(InfoImageOnClickListener l) {
        mReportOnClickListener = l;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView tvImage;

        ImageView tvRemove;

        public ImageViewHolder(View itemView) {
            super(itemView);

            tvImage = (ImageView) itemView.findViewById(R.id.iv_report_image);
            tvRemove = (ImageView) itemView.findViewById(R.id.iv_report_remove);
        }

        public void bindView(int position) {
            ImageBean bean = mList.get(position);
            String url = bean.getFilePath();
            // The bean is stored as the view tag so that the listener can hand back the exact item
            // to remove.
            tvRemove.setOnClickListener(new RemoveOnClickListener(0));
            tvRemove.setTag(bean);

            // The position is fixed at bind time and becomes the preview's starting index.
            tvImage.setOnClickListener(new ImageOnClickListener(position));

            ImageLoaderHelper.displayImage(tvImage,url);
        }
    }

    class ImageOnClickListener implements View.OnClickListener {

        private int mPosition;

        public ImageOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mList != null) {
                int size = mList.size();
                // Every image becomes a PhotoInfo whose id is its list index, so the preview
                // receives the whole set, not only the tapped image.
                List<PhotoInfo> mPhotoList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    ImageBean bean = mList.get(i);
                    PhotoInfo pi = new PhotoInfo();
                    pi.setPhotoPath(bean.getFilePath());
                    pi.setPhotoId(i);
                    mPhotoList.add(pi);
                }
                gotoImage(mPhotoList, mPosition);
            }
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        ImageView tvAdd;

        public AddViewHolder(View itemView) {
            super(itemView);
            tvAdd = (ImageView) itemView.findViewById(R.id.iv_add_img);
            // Type 1 makes the shared listener call add rather than remove.
            tvAdd.setOnClickListener(new RemoveOnClickListener(1));
        }
    }

    class RemoveOnClickListener implements View.OnClickListener {

        private int mType;

        public RemoveOnClickListener(int type) {
            mType = type;
        }

        @Override
        public void onClick(View v) {
            // With no listener registered, remove and add taps do nothing.
            if (mReportOnClickListener != null) {
                if (mType == 0) {
                    mReportOnClickListener.remove((ImageBean) v.getTag());
                } else {
                    mReportOnClickListener.add();
                }
            }
        }
    }

    /**
     * Callbacks through which the owner edits the image list; the adapter itself never adds or
     * removes items.
     */
    public interface InfoImageOnClickListener {

        void remove(ImageBean bean);

        void add();
    }
}
