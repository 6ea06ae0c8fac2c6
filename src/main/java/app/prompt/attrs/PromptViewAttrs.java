/*
 * Holds a fixed table of fourteen integer attribute identifiers for a prompt view, with named
 * constants giving each attribute's position in that table.
 */
package app.prompt.attrs;

public final class PromptViewAttrs {

    /**
     * Each PromptView_ index below points into this array, so reordering entries means renumbering
     * those constants to match.
     */
    public static final int[] PromptView = {
            2130968636, 2130968934, 2130968935, 2130968936, 2130969131,
            2130969162, 2130969163, 2130969164, 2130969186, 2130969187,
            2130969188, 2130969268, 2130969297, 2130969298
    };

    /**
     * Indices run from 0 to 13 without gaps; for example, PromptView_target = 11 selects the
     * twelfth entry.
     */
    public static final int PromptView_backgroundColour = 0;
    public static final int PromptView_focalColour = 1;
    public static final int PromptView_focalRadius = 2;
    public static final int PromptView_focalToTextPadding = 3;
    public static final int PromptView_maxTextWidth = 4;
    public static final int PromptView_primaryText = 5;
    public static final int PromptView_primaryTextColour = 6;
    public static final int PromptView_primaryTextSize = 7;
    public static final int PromptView_secondaryText = 8;
    public static final int PromptView_secondaryTextColour = 9;
    public static final int PromptView_secondaryTextSize = 10;
    public static final int PromptView_target = 11;
    public static final int PromptView_textPadding = 12;
    /**
     * The last index, 13, is PromptView.length minus one.
     */
    public static final int PromptView_textSeparation = 13;
}
