/*
 * Shows the chakra list as RecyclerView rows, each with a name taken from the Chakra's soundId and
 * one of seven bundled icons picked by row position. The adapter holds a single playIndex that
 * decides which row is tinted white, while the other rows get the black overlay colour. Callers
 * move the highlight through setPlayIndex, which rebinds all rows. Tapping a row records its
 * position, tells the hosting HomeActivity, and opens PlayChakraActivity with that position as an
 * extra.
 */
package com.taltator.chakrameditation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.activity.chakra.PlayChakraActivity;
import com.taltator.chakrameditation.activity.home.HomeActivity;
import com.taltator.chakrameditation.model.Chakra;

import io.realm.RealmList;

public class AdapterChakraList extends RecyclerView.Adapter<AdapterChakraList.MyViewHolder> {
    private String TAG = AdapterChakraList.class.getName();
    private Context context;
    private RealmList<Chakra> listRealmList;
    private Animation startAnimation;
    private RequestOptions requestOptions = new RequestOptions();
    /**
     * Indexed by adapter position, so row 0 gets icon1 and row 6 gets icon7; the array holds seven
     * entries.
     */
    private int[] icon = new int[]{R.drawable.icon1, R.drawable.icon2, R.drawable.icon3, R.drawable.icon4, R.drawable.icon5, R.drawable.icon6, R.drawable.icon7};
    /**
     * Starts at 100, which matches no position in a list of up to 100 rows, so no row is
     * highlighted until setPlayIndex is called.
     */
    private int playIndex = 100;

    public AdapterChakraList(Context context, RealmList<Chakra> realmList) {
        this.context = context;
        this.listRealmList = realmList;
    }

    public void setPlayIndex(int index) {
        playIndex = index;
        // Rebinds every row because both the old and the new highlighted row must change tint.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_charka, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Chakra model = listRealmList.get(position);
        holder.row_item_txt_name.setText(model.getSoundId());
        try {
            Glide.with(context)
                    .load(icon[position])
                    .apply(requestOptions)
                    .into(holder.row_item_imageView);
            // Both branches set the text colour and the image tint, since a recycled holder keeps
            // the colours of the row it showed before.
            if (position == playIndex) {
                holder.row_item_imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
                holder.row_item_txt_name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                holder.row_item_txt_name.setTextColor(ContextCompat.getColor(context, R.color.black_overlay));
                holder.row_item_imageView.setColorFilter(ContextCompat.getColor(context, R.color.black_overlay), PorterDuff.Mode.MULTIPLY);
            }
        } catch (Exception e) {
            // Any load or colour failure is only logged; the row keeps its new text but the image
            // and tint it had before.
            Log.e(TAG, "onBindViewHolder: " + e);
        }
    }

    @Override
    public int getItemCount() {
        return listRealmList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView row_item_txt_name;
        AppCompatImageView row_item_imageView;
        LinearLayout layoutMain;

        MyViewHolder(View v) {
            super(v);
            layoutMain = v.findViewById(R.id.layoutMain);
            row_item_imageView = v.findViewById(R.id.row_item_imageView);
            row_item_txt_name = v.findViewById(R.id.row_item_txt_name);
            // The image and the surrounding layout both send taps to the same onClick.
            row_item_imageView.setOnClickListener(this);
            layoutMain.setOnClickListener(this);
            startAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.blinking_animation);

        }

        @Override
        public void onClick(View v) {
            // playIndex changes here without a rebind, so tints refresh only on the next bind or
            // setPlayIndex call; the cast below needs the adapter's context to be a HomeActivity,
            // or the tap throws ClassCastException.
            playIndex = getAdapterPosition();
            ((HomeActivity) context).setSelectedIndex(getAdapterPosition());
            Intent intent = new Intent(context, PlayChakraActivity.class);
            // The tapped row index travels under the "position" key.
            intent.putExtra("position", playIndex);
            context.startActivity(intent);
        }
    }
}
