/*
 * Pages through chakras full-screen in a ViewPager, one inflated page per list entry. Each page's
 * image is fetched by Glide from Firebase Storage at a path built from the chakra's soundId, then
 * faded in. instantiateItem adds the page view to the container and returns that same view as the
 * page key, which is why isViewFromObject compares by identity and destroyItem removes the key as
 * a view.
 */
package com.taltator.chakrameditation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.model.Chakra;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.realm.RealmList;

public class DisplayFullScreenAdpater extends PagerAdapter {
    private String TAG = DisplayFullScreenAdpater.class.getName();
    // Context
    private Context context;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    private RequestOptions requestOptions = new RequestOptions();
    private RealmList<Chakra> realmList;


    public DisplayFullScreenAdpater(Context activity, RealmList<Chakra> realmList) {
        this.realmList = realmList;
        this.context = activity;
    }

    // Get Size Of Array
    @Override
    public int getCount() {
        return realmList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // LayoutInflater
    private LayoutInflater lInflater;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched once, on the first page, and reused for later pages.
        if (lInflater == null) {
            lInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View itemView = lInflater.inflate(R.layout.custom_design_fulldcreen, container,
                false);

        Chakra model = realmList.get(position);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        try {
            // For a soundId of "Root" this gives "Images/root.webp"; a null soundId throws here,
            // is logged, and the page shows no image.
            String strImagePath = "Images/" + model.getSoundId().toLowerCase() + ".webp";
            StorageReference storageRef = storage.getReference().child(strImagePath);
            Glide.with(context)
                    .load(storageRef)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception e) {
            Log.e(TAG, "instantiateItem: " + e);
        }
        // The fade-in runs every time a page is created, including when the pager recreates a page
        // it had destroyed.
        Animation fad_in_animation = AnimationUtils.loadAnimation(
                context, R.anim.fad_in);
        imageView.startAnimation(fad_in_animation);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
