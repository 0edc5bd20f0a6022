/*
 * A list row that shows one online user's avatar, cropped and rounded. Holders are created through
 * init, which inflates the cell_online_user layout.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.CSUser;

public class OnlineUserViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private ImageView ivAvatar;

    /**
     * Inflates with attachToRoot false, as RecyclerView adds the row itself.
     */
    public static OnlineUserViewHolder init(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_online_user, viewGroup, false);
        return new OnlineUserViewHolder(view);
    }

    public OnlineUserViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        ivAvatar = itemView.findViewById(R.id.ivAvatar);

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setData(CSUser user) {
        // The radius comes from the dimension resource rather than the view's layout params, at
        // 40% of it. For example, a 50 px size gives a 20 px radius.
        double imageSize = mContext.getResources().getDimension(R.dimen.online_user_image_size);
        imageSize *= 0.4;

        RequestOptions multi = new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners((int) imageSize));
        // Each bind starts a new load, so a recycled row switches to the new user's image.
        Glide.with(mContext).load(user.getProfileImageUrl()).apply(multi).into(ivAvatar);
    }
}
