/*
 * Shows the fourth group of Splash1 entries as a RecyclerView grid. Each cell has a name, a banner
 * image requested through Glide and a card color. A tap on the image starts an ACTION_VIEW intent
 * for that entry's link. Rows are counted from appnamelist4, and the same index reads
 * appiconList4, appopenlist4 and colorname, so those must stay aligned.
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

class FrameGridAdapter4 extends RecyclerView.Adapter<FrameGridAdapter4.MyViewHolder> {
    String name;
    private List<String> style_type;
    private Context mContext;

    public FrameGridAdapter4(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.style_gridview_adapter, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.appname.setText(Splash1.appnamelist4.get(position));

        try {
            // The address is a fixed base path plus the icon name stored at this position. If
            // Glide throws IllegalArgumentException, the trace is printed and the bind continues.
            Glide.with(mContext).load("http://apps.example/images/banner/" + Splash1.appiconList4.get(position)).placeholder(R.drawable.placeholder).into(holder.imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            // colorname may be shorter than the list. Any position it lacks, such as position 6
            // with 6 colors, throws and falls back to colorname[1].
            holder.Card.setBackgroundColor(Splash1.colorname[position]);
        } catch (ArrayIndexOutOfBoundsException e) {
            holder.Card.setBackgroundColor(Splash1.colorname[1]);
            e.printStackTrace();
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the bind-time position to look up the link in appopenlist4.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Splash1.appopenlist4.get(position)));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // appiconList4 and appopenlist4 need at least this many entries.
        return Splash1.appnamelist4.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView appname;
        RelativeLayout Card;

        public MyViewHolder(View view) {
            super(view);
            Card = (RelativeLayout) view.findViewById(R.id.card);
            imageView = (ImageView) view.findViewById(R.id.grid_image);
            appname = (TextView) view.findViewById(R.id.appname);
            // A selected TextView can run a marquee, so a long name can scroll if the layout uses
            // that ellipsize mode.
            appname.setSelected(true);
        }
    }
}
