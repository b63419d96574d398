// Stand-in for AndroidTagView's TagContainerLayout (not served): a row of tags, each a TextView on a
// rounded background with its own colours.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TagContainerLayout extends LinearLayout {

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tags sit on one horizontal line here, while AndroidTagView's TagContainerLayout flows
        // them onto new lines when a row is full.
        setOrientation(HORIZONTAL);
    }

    /**
     * colors: per tag {background, border, text}.
     */
    public void setTags(List<String> tags, List<int[]> colors) {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tags.size(); i++) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(10 * dp);
            background.setColor(colors.get(i)[0]);
            background.setStroke((int) dp, colors.get(i)[1]);
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextColor(colors.get(i)[2]);
            tag.setBackground(background);
            tag.setPadding((int) (8 * dp), (int) (2 * dp), (int) (8 * dp), (int) (2 * dp));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (6 * dp);
            addView(tag, params);
        }
    }
}
