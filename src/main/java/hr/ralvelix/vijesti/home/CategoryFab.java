/*
 * Toggles a button-driven panel between two ConstraintSet layouts, animated over 150 ms, and in
 * one of them lists one tappable label per subcategory. The button's own click chooses the next
 * state by comparing its current width with a dimension resource. showSubcategories stores a
 * category and its list, then puts the panel in the true state. The labels are drawn only when
 * setExpanded(false) runs later. A label click reports the stored category and the label's text to
 * the listener, then calls setExpanded(true), which removes the labels again.
 */
package hr.ralvelix.vijesti.home;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.button.MaterialButton;

import hr.ralvelix.vijesti.R;

import java.util.ArrayList;

public final class CategoryFab implements View.OnClickListener {
    public final MaterialButton fab;
    public final ConstraintLayout extendFabContainer;
    private final ConstraintLayout contentContainer;
    private final RelativeLayout overlay;
    private final RelativeLayout rootLayout;
    private final LinearLayout contentLayout;
    /**
     * May stay null; onClick then skips the callback but still resets the panel.
     */
    SubcategorySelectListener listener;
    private Context context;

    /**
     * Null until showSubcategories is called. Until then, the false state shows the overlay with
     * no labels.
     */
    private ArrayList<String> subcategories;
    private String category = "Sve";
    public String defaultLabel = "KATEGORIJE";

    public CategoryFab(RelativeLayout rootLayout, Context context) {
        this.context = context;
        this.rootLayout = rootLayout;
        overlay = rootLayout.findViewById(R.id.rlOverlay);
        extendFabContainer = rootLayout.findViewById(R.id.extend_fab_container);
        contentContainer = rootLayout.findViewById(R.id.content_container);
        contentLayout = rootLayout.findViewById(R.id.llContent);
        fab = rootLayout.findViewById(R.id.fab);
        fab.setRippleColorResource(R.color.colorTransparent);
        fab.setIcon(fab.getContext().getResources()
                .getDrawable(R.drawable.ic_list_black_24dp));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A width other than the triple_and_half_margin size is read as "expanded" and
                // leads to setExpanded(false), which fills in the labels. Otherwise
                // setExpanded(true) runs.
                boolean expanded = fab.getLayoutParams().width !=
                        (fab.getResources().getDimensionPixelSize(R.dimen.triple_and_half_margin));

                if (expanded) {
                    setExpanded(false);
                } else {
                    setExpanded(true);
                }
            }
        });
    }

    public void showSubcategories(String category, ArrayList<String> subcategories) {
        this.category = category;
        this.subcategories = subcategories;
        setExpanded(true);
    }

    public void setExpanded(boolean expanded) {
        ConstraintSet constraintSet = new ConstraintSet();
        // true pairs fab_extended with content_collapsed; false pairs fab_collapsed with
        // content_extended.
        constraintSet.clone(extendFabContainer.getContext(), (expanded) ? R.layout.fab_extended : R.layout.fab_collapsed);

        TransitionManager.beginDelayedTransition(extendFabContainer, new AutoTransition()
                .setDuration(150));
        ConstraintSet contentInnerSet = new ConstraintSet();
        contentInnerSet.clone(contentContainer.getContext(), (expanded) ? R.layout.content_collapsed
                : R.layout.content_extended);
        TransitionManager.beginDelayedTransition(contentContainer, new AutoTransition()
                .setDuration(150));

        // The true state shows the label text, drops every subcategory view and hides the overlay.
        if (expanded) {
            fab.setText(defaultLabel);
            contentLayout.removeAllViews();
            overlay.setVisibility(View.GONE);
        } else {
            fab.setText("");
            overlay.setVisibility(View.VISIBLE);
            if (subcategories != null && subcategories.size() > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The left and right margins of 16 are raw pixels, because setMargins takes pixel
                // values. The bottom margin comes from a dimension resource.
                layoutParams.setMargins(16, 0, 16, context.getResources().getDimensionPixelSize(R.dimen.fab_subcategory_margin_bottom));
                for (String subcategory : subcategories) {
                    TextView textView = (TextView) LayoutInflater.from(fab.getContext())
                            .inflate(R.layout.subcategory_text, null);
                    textView.setText(subcategory);
                    textView.setLayoutParams(layoutParams);
                    // Each label reports its click to onClick on this object, not to the button's
                    // own listener.
                    textView.setOnClickListener(this);
                    contentLayout.addView(textView);
                }
            }
        }
        // The sets are applied after beginDelayedTransition, so both containers animate to the new
        // constraints instead of jumping.
        constraintSet.applyTo(extendFabContainer);
        contentInnerSet.applyTo(contentContainer);
    }

    @Override
    public void onClick(View v) {
        // The instanceof check keeps only label clicks. Their text becomes the selected
        // subcategory.
        if (v instanceof TextView) {
            if (listener != null) {
                listener.onSubcategorySelected(category, ((TextView) v).getText().toString());
            }
            setExpanded(true);
        }
    }

    public void setContainerVisible(boolean visible) {
        // INVISIBLE keeps the container's space in the layout, unlike GONE.
        extendFabContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface SubcategorySelectListener {
        void onSubcategorySelected(String category, String subcategory);
    }
}
