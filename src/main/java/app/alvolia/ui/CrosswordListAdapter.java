/*
 * Shows word slots in a RecyclerView as rounded thumbnails loaded with Glide, and reports taps on
 * a row to the listener. `onCreateViewHolder` inflates a row, and `ItemHolder` shapes its image
 * and caps the image height using `thumbnailHeight`. `onBindViewHolder` passes each position to
 * `bindItem`, which builds an image path from the slot's answer and the word provider's language.
 * The activity passed to the constructor serves as the listener for screen height, connectivity,
 * language and selection callbacks.
 */
package app.alvolia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;


import java.net.URLEncoder;
import java.util.List;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.view.ImageFragment;
import crossword.session.WordSlot;

public class CrosswordListAdapter extends RecyclerView.Adapter {
    /**
     * The backing list is kept as given, and each entry is read as a `WordSlot`.
     */
    private final List items;
    private ImageFragment.OnListFragmentInteractionListener listener;

    public CrosswordListAdapter(List items, MainActivity activity) {
        this.items = items;
        this.listener = activity;
    }

    /**
     * Holds a row's image view and the slot currently bound to it, so that rebinding can tell
     * whether the row changed items.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView thumbnail;
        public WordSlot item;
        public View itemView;

        public ItemHolder(View view) {
            super(view);
            if (null != view) {
                try {
                    this.itemView = view;
                    this.thumbnail = view.findViewById(R.id.fragment_image_list_dialog_item_img);
                    ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                            .setAllCorners(CornerFamily.ROUNDED, 8.0F)
                            .build();

                    this.thumbnail.setShapeAppearanceModel(shapeAppearanceModel);
                    // The height is fixed when the holder is built, so a later height change
                    // affects only rows created afterwards.
                    final int height = thumbnailHeight();
                    if (this.thumbnail.getMaxHeight() != height)
                        this.thumbnail.setMaxHeight(height);
                } catch (Exception ignored) {
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    /**
     * Picks the thumbnail height from the listener's height in steps of 64. More than five steps,
     * which means a height of 384 or more, gives 128; otherwise the result is 64. For example, 400
     * / 64 is 6, giving 128, while 320 / 64 is 5, giving 64.
     */
    public int thumbnailHeight() {
        int height = 64;
        int lines = listener.getHeight() / 64;
        if (lines > 5)
            height = 128;
        return height;
    }

    /**
     * Binds the slot at `position`: it clears the old image when the row switches items, requests
     * the thumbnail, and sets a click handler. Any throwable is swallowed, so a failed bind can
     * leave the row without an image.
     */
    public void bindItem(ItemHolder holder, int position) {
        try {

            WordSlot word = (WordSlot) items.get(position);
            // A row bound to another item drops that item's thumbnail and any request for it.
            if (holder.item != word)
                Glide.with(listener.getActivity()).clear(holder.thumbnail);
            holder.item = word;
            // An image is requested only when online and the answer is non-empty.
            if (listener.isOnline() && null != holder.item.getAnswer()) {
                // With language "fil" the first letter is upper-cased, so "bahay" requests
                // "Bahay.jpg"; other languages use the answer as stored. The base address comes
                // from the `alvolia.images` system property when it is set.
                String answer = holder.item.getAnswer();
                if (!answer.isEmpty()) {
                    //capitalize tagalog to pull image
                    if (listener.getWordProvider().getLanguage().equals("fil"))
                        answer = answer.substring(0, 1).toUpperCase() + answer.substring(1);
                    // The answer is URL-encoded so spaces (as %20) and non-ASCII letters form a valid
                    // file name. The language code selects the folder.
                    String path = System.getProperty("alvolia.images", "https://assets.example") + "/images/thumbnails/" +
                            listener.getWordProvider().getLanguage() + "/" +
                            URLEncoder.encode(answer).replace("+", "%20") + ".jpg";
                    listener.onFragmentReady();
                    if (null == listener)
                        listener = MainActivity.getInstance();
                    // Glide is bound to the activity, so the request follows the activity's
                    // lifecycle.
                    Glide.with(listener.getActivity())
                            .load(path)
                            .into(holder.thumbnail);

                }
            }

            // The handler reads `holder.item` at tap time, so it reports whichever slot the row
            // holds then.
            holder.itemView.setOnClickListener(v -> {
                try {
                    if (null != listener) {
                        listener.onItemSelected(holder.item);
                    }
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable ignored) {
        }
    }


    /**
     * Inflates a row from the list item layout. It uses the parent's context, or the activity's
     * when the parent has none.
     */
    @Override
    public CrosswordListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view;
            if (null != parent.getContext())
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_image_list_dialog_item, parent, false);
            else
                view = LayoutInflater.from(listener.getActivity())
                        .inflate(R.layout.fragment_image_list_dialog_item, parent, false);
            return new ItemHolder(view);
        } catch (Throwable e) {

        }
        return new ItemHolder(null);
    }
}
