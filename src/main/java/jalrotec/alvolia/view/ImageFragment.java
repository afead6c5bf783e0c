/*
 * Shows a list of WordSlot items through a CrosswordListAdapter in a RecyclerView. The list is
 * horizontal when one column is requested and a grid otherwise. onAttach binds the hosting
 * activity, registers the fragment, gets the Settings view model the activity shares, and
 * subscribes to its slot list and descriptions-ready data. onCreateView builds the RecyclerView.
 * Both observers pass lists to applyListIfChanged, which replaces the adapter only when the first
 * slot's answer changes.
 */
package jalrotec.alvolia.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.Settings;
import app.alvolia.ui.CrosswordListAdapter;
import crossword.session.WordProvider;
import crossword.session.WordSlot;

import androidx.lifecycle.ViewModelProvider;


import java.util.List;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;

/**
 * A fragment representing a list of Items.
 */
public class ImageFragment extends Fragment {

    /**
     * Number of columns, read from the "column-count" argument; a value of 1 or less gives a
     * horizontal list.
     */
    private int columnCount = 1;
    private OnListFragmentInteractionListener host;
    /**
     * Null until onCreateView inflates a layout whose root is a RecyclerView.
     */
    private RecyclerView recyclerView = null;

    private Settings viewModel;
    /**
     * Answer of the first slot in the list last shown; used to skip applying the same list again.
     */
    private String lastFirstAnswer = "";

    /**
     * Needs host and viewModel, so onAttach calls it only after setting both. The activity is the
     * lifecycle owner of both observers, so they stop when the activity is destroyed.
     */
    private void subscribeToData() {
        viewModel.getSlots().observe(host.getActivity(), list -> {
            try {
                applyListIfChanged(list);
            } catch (Exception e) {
            }
        });
        // When descriptions become ready, the current slot list is offered again, but
        // applyListIfChanged still rejects it if its first answer matches the last one shown.
        viewModel.getDescriptionsReady().observe(host.getActivity(), (Boolean ready) -> {
            try {
                if (ready) {
                    applyListIfChanged(viewModel.getSlots().getValue());
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Uses integer division by 64. A host height of 400 gives 6, which is over 5, so 128; a height
     * of 320 gives 5, so 64. Any height of 384 or more chooses 128.
     */
    private int pickImageSize() {
        return host.getHeight() / 64 > 5 ? 128 : 64;
    }

    private void applyListIfChanged(List<WordSlot> slots) {
        // Null or empty lists and a null first answer are ignored, and the current adapter stays.
        if (slots == null || slots.isEmpty()) return;
        String firstAnswer = slots.get(0).getAnswer();
        if (firstAnswer == null || firstAnswer.equals(lastFirstAnswer)) return;
        // Stored before the adapter is built, so even a failed setImageAdapter counts as shown for
        // this answer.
        lastFirstAnswer = firstAnswer;
        setImageAdapter(slots);
    }

    public void setImageAdapter(List<WordSlot> slots) {
        try {
            // A new adapter is made for each list; requestLayout and forceLayout make the view
            // measure again for the new items.
            recyclerView.setAdapter(new CrosswordListAdapter(slots, host.getActivity()));
            recyclerView.requestLayout();
            recyclerView.forceLayout();
        } catch (Throwable th) {
            // Any throwable, errors included, ends here with a garbage-collection request instead
            // of being passed on.
            System.gc();
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ImageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // Only hosts that implement OnListFragmentInteractionListener are accepted. The view
            // model comes from the activity's ViewModelProvider, so fragments on the same activity
            // share one Settings instance.
            if (context instanceof OnListFragmentInteractionListener) {
                host = (OnListFragmentInteractionListener) context;
                host.registerFragment(this);
                viewModel = new ViewModelProvider(host.getActivity()).get(Settings.class);
            } else {
                throw new RuntimeException(context + " must implement OnListFragmentInteractionListener");
            }
            subscribeToData();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                // Bundle.getInt returns 0 when the key is missing, which still selects the
                // horizontal list.
                columnCount = getArguments().getInt("column-count");
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_image_list, container, false);
            if (view instanceof RecyclerView) {
                Context context = view.getContext();
                recyclerView = (RecyclerView) view;
                // The minimum height is the 64 or 128 from pickImageSize, which reads host, so
                // onAttach must already have set it.
                recyclerView.setMinimumHeight(pickImageSize());
                if (columnCount <= 1) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
                }
            }
        } catch (Throwable e) {
        }
        return view;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Serves as lifecycle owner for the observers, owner of the view model and context for the
         * adapter.
         */
        MainActivity getActivity();

        void onItemSelected(WordSlot item);

        /**
         * pickImageSize divides this by 64 to choose the image size.
         */
        int getHeight();

        boolean isOnline();

        void onFragmentReady();

        /**
         * onAttach calls this with the fragment being attached.
         */
        void registerFragment(ImageFragment imageFragment);

        WordProvider getWordProvider();
    }
}
