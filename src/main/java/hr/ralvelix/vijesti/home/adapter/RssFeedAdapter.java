/*
 * Binds a list of RSS feed items into rows of a large or a small layout and opens the matching
 * detail screen on tap. getItemViewType picks the layout from the tablet flag, the orientation
 * captured at construction, the category and the subcategory. onCreateViewHolder inflates that
 * layout and onBindViewHolder fills it, sending small rows through bindItem. category and
 * subcategory are public fields the caller sets before the list binds, and items is the list the
 * caller assigns and clear empties in place. A tap opens the video player with only the position,
 * or the article screen with the item URL, every item's link and the position.
 */
package hr.ralvelix.vijesti.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.home.RssFeedDetailActivity;
import hr.ralvelix.vijesti.home.VideoPlayerActivity;
import hr.ralvelix.vijesti.utils.NetworkUtils;
import hr.ralvelix.vijesti.utils.PageViewTracker;
import hr.ralvelix.vijesti.utils.RelativeTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed list with large and small rows. The layout choice depends on device type, orientation,
 * category and subcategory.
 */
public final class RssFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    public List<RssFeedItem> items;
    /**
     * Read once in the constructor; the layout choice and the landscape divider use this stored
     * value, not the current configuration.
     */
    private int orientation;
    public String subcategory;
    public String category;

    /**
     * Constant initializers make these compile-time constants, which lets them serve as case
     * labels in the switch statements.
     */
    private final int viewTypeLarge = 0;
    private final int viewTypeItem = 1;

    public RssFeedAdapter(Context context) {
        this.context = context;
        this.orientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Empties the assigned list object itself, so the caller's list shrinks too; with no list
     * assigned nothing happens.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case viewTypeLarge:
                view = inflater.inflate(R.layout.rss_feed_list_item_large, parent, false);
                return new LargeItemViewHolder(view);
            case viewTypeItem:
                view = inflater.inflate(R.layout.rss_feed_list_item, parent, false);
                return new ItemViewHolder(view);
            // Covers the -1 returned on tablets, which therefore get the small layout.
            default:
                view = inflater.inflate(R.layout.rss_feed_list_item, parent, false);
                return new ItemViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RssFeedItem item = items.get(position);
        switch (holder.getItemViewType()) {
            case viewTypeLarge:
                LargeItemViewHolder largeHolder = (LargeItemViewHolder) holder;
                // Rebuilt on every bind. The cast requires items to be an ArrayList at runtime, or
                // it throws ClassCastException.
                final ArrayList<String> links = extractLinks((ArrayList<RssFeedItem>) items);

                // The divider is made visible only in landscape; otherwise the large layout's own
                // visibility applies.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    largeHolder.dividerView.setVisibility(View.VISIBLE);
                }

                largeHolder.titleView.setText(item.getTitle());
                // An empty or null description removes the text view from the row instead of
                // leaving a blank gap.
                largeHolder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
                largeHolder.descriptionView.setText(item.getDescription());
                // category must be set before binding, because equals is called on it directly.
                largeHolder.videoIndicator.setVisibility(!category.equals("Video") ? View.GONE : View.VISIBLE);

                if (item.getPubDate() != null) {
                    largeHolder.pubDateView.setText(context.getString(R.string.publish_time) + " " + RelativeTime.toRelativeTime(item.getPubDate()));
                } else {
                    // Clearing the text matters because holders are recycled and would otherwise
                    // show a previous item's date.
                    largeHolder.pubDateView.setText(null);
                }

                // Large rows always load the full image, never the thumbnail.
                Glide.with(context).load(item.getImage()).into(largeHolder.imageView);

                largeHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no network the tap is ignored, and no message is shown.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            Intent intent;
                            if (category.equals("Video")) {
                                PageViewTracker.trackPageView(context, "video", item.getVideo());

                                intent = new Intent(context, VideoPlayerActivity.class);
                                // SINGLE_TOP reuses the target activity if it is already on top of
                                // the task instead of stacking a second copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // Video taps pass only the clicked position, with no URL.
                                intent.putExtra("video_item_clicked_position", position);

                                context.startActivity(intent);
                            } else {
                                PageViewTracker.trackPageView(context, "vijest", item.getLink());

                                intent = new Intent(context, RssFeedDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("url", item.getLink());
                                // links holds one entry per item in list order, so position also
                                // indexes the clicked URL in url_list.
                                intent.putExtra("url_list", links);
                                intent.putExtra("article_item_clicked_position", position);
                                intent.putExtra("article_category", category);

                                context.startActivity(intent);
                            }
                        }
                    }

                });

                break;
            default: {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Rows of viewTypeItem and the tablet value -1 both bind here through bindItem.
                bindItem(itemHolder, item, extractLinks((ArrayList<RssFeedItem>) items), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // On a phone in portrait, every row is large when the category is Naslovnica and the
        // subcategory is Sve; otherwise only row 0 is large. For example, category Video gives a
        // large row at position 0 and a small row at position 3. subcategory is read only when the
        // category matches, so it may be unset for other categories.
        if (!context.getResources().getBoolean(R.bool.is_tablet) && orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (category.equals("Naslovnica") && subcategory.equals("Sve")) {
                return viewTypeLarge;
            } else if (position == 0) {
                return viewTypeLarge;
            } else {
                return viewTypeItem;
            }
        } else if (!context.getResources().getBoolean(R.bool.is_tablet) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return viewTypeLarge;
        }

        // Tablets in any orientation fall through to -1, which both switches treat as the small
        // layout.
        return -1;
    }

    private void bindItem(ItemViewHolder holder, final RssFeedItem item, final ArrayList<String> links, final int position) {
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        holder.descriptionView.setText(item.getDescription());
        // The video badge depends only on the category being Video, not on the item itself.
        holder.videoIndicator.setVisibility(!category.equals("Video") ? View.GONE : View.VISIBLE);

        if (item.getPubDate() != null) {
            holder.pubDateView.setText(context.getString(R.string.publish_time) + " " + RelativeTime.toRelativeTime(item.getPubDate()));
        } else {
            holder.pubDateView.setText(null);
        }

        // Phones load the smaller thumbnail, tablets the full image.
        if (!context.getResources().getBoolean(R.bool.is_tablet)) {
            Glide.with(context).load(item.getThumb()).into(holder.imageView);
        } else {
            Glide.with(context).load(item.getImage()).into(holder.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Intent intent;
                    if (category.equals("Video")) {
                        PageViewTracker.trackPageView(context, "video", item.getVideo());

                        intent = new Intent(context, VideoPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("video_item_clicked_position", position);

                        context.startActivity(intent);
                    } else {
                        PageViewTracker.trackPageView(context, "vijest", item.getLink());

                        intent = new Intent(context, RssFeedDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("url", item.getLink());
                        intent.putExtra("url_list", links);
                        intent.putExtra("article_item_clicked_position", position);
                        intent.putExtra("article_category", category);

                        context.startActivity(intent);
                    }
                }
            }

        });
    }

    /**
     * Collects each item's link in list order, nulls included, so indexes match adapter positions;
     * an empty feed gives an empty list.
     */
    private static ArrayList<String> extractLinks(ArrayList<RssFeedItem> items) {
        ArrayList<String> links = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            links.add(items.get(i).getLink());
        }
        return links;
    }

    // View holder for a large list item
    public final class LargeItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView imageView;
        public TextView pubDateView;
        public View dividerView;
        public RelativeLayout imageWrapper;
        public ImageView videoIndicator;

        /**
         * Looks up the views once per inflated row so later binds reuse them; dividerView is
         * looked up only here, not in the small holder.
         */
        public LargeItemViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.rss_item_title);
            descriptionView = view.findViewById(R.id.rss_item_description);
            imageView = view.findViewById(R.id.rss_item_image);
            pubDateView = view.findViewById(R.id.rss_item_pubdate);
            dividerView = view.findViewById(R.id.divider);
            imageWrapper = view.findViewById(R.id.rss_feed_image_wrapper);
            videoIndicator = view.findViewById(R.id.rss_item_video_indicator);
        }
    }

    // View holder for a small list item
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView imageView;
        public TextView pubDateView;
        public RelativeLayout imageWrapper;
        public ImageView videoIndicator;

        /**
         * Same lookups as the large holder minus the divider, since small rows get no divider
         * handling.
         */
        public ItemViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.rss_item_title);
            descriptionView = view.findViewById(R.id.rss_item_description);
            imageView = view.findViewById(R.id.rss_item_image);
            pubDateView = view.findViewById(R.id.rss_item_pubdate);
            imageWrapper = view.findViewById(R.id.rss_feed_image_wrapper);
            videoIndicator = view.findViewById(R.id.rss_item_video_indicator);
        }
    }

}
