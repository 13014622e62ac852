package com.torrivo.lavasa.ParseAndRender;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrivo.lavasa.Models.RFStyleModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;

/**
 * Applies a section's style to its card.
 */
public class RFStyleRenderer {

    private final Context context;

    public RFStyleRenderer(Context context) {
        this.context = context;
    }

    /**
     * The title takes the font colour and the header the background colour, where the style
     * names them.
     */
    public void applyStylingToSectionTitle(View sectionView, RFStyleModel style) {
        TextView title = sectionView.findViewById(R.id.tv_section_name);
        View header = sectionView.findViewById(R.id.rl_section);
        if (title != null && style.getFontColor() != null) title.setTextColor(RFUtils.getColor(style.getFontColor()));
        if (header != null && style.getBackgroundColor() != null)
            header.setBackgroundColor(RFUtils.getColor(style.getBackgroundColor()));
        else if (header != null)
            header.setBackgroundColor(context.getResources().getColor(R.color.rff_section_header, context.getTheme()));
    }
}
