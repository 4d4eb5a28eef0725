/*
 * Fills a RecyclerView grid from three parallel static lists in Splash1: names, icon file names
 * and links. Each cell shows the name, an image that Glide loads from a fixed banner URL with the
 * icon name appended, and opens the link in a browser when tapped. The item count comes from the
 * name list alone, so the icon and link lists must be at least as long, or binding throws
 * IndexOutOfBoundsException.
 */
package com.galroto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

class FrameGridAdapter1 extends RecyclerView.Adapter<FrameGridAdapter1.MyViewHolder> {

    private Context mContext;
    private List<String> style_type;
    String label;

    private static final int FADE_DURATION = 1000;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView appname;
        RelativeLayout MainAd;

        public MyViewHolder(View view) {
            super(view);
            MainAd = view.findViewById(R.id.MainAd);
            imageView = view.findViewById(R.id.grid_image);
            appname = view.findViewById(R.id.appname);
            // Selecting the TextView lets a marquee-ellipsized name scroll.
            appname.setSelected(true);

        }
    }

    public FrameGridAdapter1(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_single, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.appname.setText(Splash1.appnamelist1.get(position));
        // If Glide refuses the load, the trace is printed and the image view is left as it was.
        try {
            Glide.with(mContext).load("http://banners.example/images/banner/" + Splash1.appiconList1.get(position))
                    .placeholder(R.drawable.placeholder).into(holder.imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        holder.MainAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time picks the link; Uri.parse does not check it,
                // so a malformed entry surfaces only when no activity handles it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Splash1.appopenlist1.get(position)));
                mContext.startActivity(browserIntent);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Only the name list is counted; an empty list shows an empty grid.
        return Splash1.appnamelist1.size();
    }

}
