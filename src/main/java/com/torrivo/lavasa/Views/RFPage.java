package com.torrivo.lavasa.Views;

import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivo.lavasa.Controller.RFController;
import com.torrivo.lavasa.Models.RFPageModel;
import com.torrivo.lavasa.ParseAndRender.RFPageContainerNew;

/**
 * A page of the form: a list of its sections, added to the form's container.
 */
public class RFPage {

    private final RFController controller;
    private final RecyclerView sectionsList;
    private final RFPageContainerNew adapter;

    public RFPage(RFController controller, RFPageModel page, LinearLayout formContainer) {
        this.controller = controller;
        sectionsList = new RecyclerView(controller.getContext()) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // In a scrolling screen the height is unbounded: every section is laid out, not
                // only those that fit the screen's height hint.
                if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED)
                    heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                super.onMeasure(widthSpec, heightSpec);
            }
        };
        sectionsList.setLayoutManager(new LinearLayoutManager(controller.getContext()));
        // The form usually sits in a scrolling screen, so the list does not scroll by itself.
        sectionsList.setNestedScrollingEnabled(false);
        adapter = new RFPageContainerNew(controller, page, this);
        sectionsList.setAdapter(adapter);
        formContainer.addView(sectionsList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The layout that the elements built next are placed in.
     */
    public void setSectionsContainer(LinearLayout container) {
        controller.setSectionsContainer(container);
    }

    public void refreshUI() {
        adapter.notifyDataSetChanged();
    }
}
