/*
 * Feeds a RecyclerView grid, showing a title and a logo image for each Tv, and reports taps by
 * adapter position through a callback. The list is held by reference, so the caller owns it: the
 * caller changes its contents and then notifies the adapter. Logos load through Glide with disk
 * caching and 16-bit decoding, and each success or failure is logged with the row position.
 */
package net.jalririx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class TvAdapter extends RecyclerView.Adapter<TvAdapter.ChannelHolder> {

    private final Context context;
    /**
     * Shared with the caller, not copied. getItemCount and onBindViewHolder read its current
     * contents.
     */
    private final List<Tv> channelList;
    private final OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public TvAdapter(Context context, List<Tv> channelList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.channelList = channelList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        Tv channel = channelList.get(position);
        holder.title.setText(channel.getTitle());

        // Установка изображения с использованием Glide
        Glide.with(context)
                .load(channel.getLogo()) // Получаем URL изображения
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)) // Уменьшаем потребление памяти
                .listener(new RequestListener<Drawable>() { // Добавляем слушатель
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Логируем ошибку, если изображение не удалось загрузить
                        Log.e("GlideError", "Image load failed for position " + position, e);
                        // Returning false lets Glide finish its own failure handling on the
                        // target.
                        return false; // Возвращаем false, чтобы ошибка была обработана по стандарту
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Логируем, если изображение загружено успешно
                        Log.d("GlideSuccess", "Image loaded successfully for position " + position);
                        return false; // Возвращаем false, чтобы показать изображение
                    }
                })
                .into(holder.imageView);

        // Обработка нажатий с использованием лямбда-выражения
        holder.constraintLayout.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * Looks up the three child views once per inflated row, so rebinding does not search the view
     * tree again.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        ConstraintLayout constraintLayout;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            title = itemView.findViewById(R.id.title_tv);
            constraintLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
