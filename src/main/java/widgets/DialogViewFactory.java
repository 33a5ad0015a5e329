/*
 * Static helpers that each take a Context and return a newly built view or drawable for a dialog,
 * with fixed colours, sp text sizes and dp padding. Every dp size passes through dp(), so layouts
 * scale with screen density. The titled createSection builds on the empty one and on the title and
 * body text helpers. No state is kept between calls, so the helpers can be called in any order.
 */
package widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

/**
 * Builds the views of the app's dialogs: a padded container holding light rounded sections of
 * titles, labels, body text, spinners and check boxes.
 */
public final class DialogViewFactory {
    public static LinearLayout createContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The same 20 dp on all four sides; at density 2 this is 40 px.
        int padding = dp(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    /**
     * Converts dp to whole pixels, e.g. 20 dp is 40 px at density 2.
     */
    public static int dp(Context context, int value) {
        // applyDimension returns a float and Math.round takes the nearest whole pixel, e.g. 2 dp
        // at density 1.5 is 3.0 px and 15 dp would be 22.5, rounded to 23.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    /**
     * An empty section card; callers add its children, so child indexes are theirs.
     */
    public static LinearLayout createSection(Context context) {
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF5F7FA);
        // GradientDrawable takes the radius in pixels, so the 12 dp is converted first.
        background.setCornerRadius(dp(context, 12));
        section.setBackground(background);
        int padding = dp(context, 16);
        section.setPadding(padding, padding, padding, padding);
        // LinearLayout.LayoutParams suit a LinearLayout parent such as createContainer's; full
        // width, and the 16 dp bottom margin spaces stacked sections apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, dp(context, 16));
        section.setLayoutParams(params);
        return section;
    }

    /**
     * A section card whose first two children are the title and the subtitle.
     */
    public static LinearLayout createSection(Context context, String title, String subtitle) {
        LinearLayout section = createSection(context);
        // Title at index 0 and subtitle at index 1, so anything the caller adds starts at index 2.
        section.addView(createSectionTitle(context, title));
        // The subtitle takes the grey body text style, not a label's bold one.
        section.addView(createBodyText(context, subtitle));
        return section;
    }

    public static TextView createSectionTitle(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // Sizes are in sp, so they also follow the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xFF212121);
        // A null family keeps the default typeface and only makes it bold.
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(0, 0, 0, dp(context, 8));
        return textView;
    }

    public static TextView createLabel(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF424242);
        textView.setTypeface(null, Typeface.BOLD);
        // 12 dp above sets a label apart from the control before it; 4 dp below keeps it close to
        // its own.
        textView.setPadding(0, dp(context, 12), 0, dp(context, 4));
        return textView;
    }

    public static TextView createBodyText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF616161);
        textView.setPadding(0, dp(context, 2), 0, dp(context, 4));
        return textView;
    }

    /**
     * The format in capitals, e.g. "mp3" reads "MP3", white on a rounded blue chip.
     */
    public static TextView createChip(Context context, String format) {
        TextView chip = new TextView(context);
        // Locale.US keeps the capitals the same on every device; a locale such as Turkish would
        // otherwise change how an "i" is uppercased.
        chip.setText(format.toUpperCase(Locale.US));
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        chip.setTextColor(0xFFFFFFFF);
        chip.setTypeface(null, Typeface.BOLD);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF1976D2);
        background.setCornerRadius(dp(context, 12));
        chip.setBackground(background);
        chip.setPadding(dp(context, 12), dp(context, 4), dp(context, 12), dp(context, 4));
        return chip;
    }

    public static Spinner createSpinner(Context context) {
        // No adapter is set; the caller supplies the entries.
        return new Spinner(context);
    }

    public static CheckBox createCheckBox(Context context, String text) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(text);
        checkBox.setTextColor(0xFF212121);
        return checkBox;
    }

    /**
     * The dialogs' window background: white with 16 dp corners.
     */
    public static GradientDrawable cardBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        // Density comes from the system resources rather than a Context, and the result is not
        // rounded, e.g. 16 at density 3 is 48 px.
        background.setCornerRadius(16 * Resources.getSystem().getDisplayMetrics().density);
        return background;
    }
}
