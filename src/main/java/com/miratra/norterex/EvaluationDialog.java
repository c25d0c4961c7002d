/*
 * Shows a timed information dialog telling an evaluating user that commercial use needs a license.
 * Every visible string is chosen by ChineseMode.text between an English text and a second text.
 * The body embeds siteUrl as a bracketed link target, and an extra Purchase button opens the same
 * address in a browser.
 */
package com.miratra.norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

import norterex.Product;
import norterex.AppWindow;
import norterex.ButtonBar;
import norterex.ChineseMode;
import norterex.ButtonType;
import norterex.DialogOptions;
import norterex.DialogPosition;
import norterex.LayoutHints;
import norterex.OpenUrlAction;
import norterex.TimedDialog;

final class EvaluationDialog extends TimedDialog
{
    private final String siteUrl;
    
    public EvaluationDialog(@NotNull final String siteUrl, final int timeout, @NotNull final AppWindow parent) {
        // The message body is two texts joined by a blank line. The title and the heading both
        // include the name returned by Product.getName().
        super(67616, TimedDialog.ICON_INFO, Product.getName() + " " + ChineseMode.text("Evaluation", "\u8bc4\u4f30"), timeout, ChineseMode.text("Thank you for evaluating " + Product.getName() + "!", "\u611f\u8c22\u60a8\u8bc4\u4f30" + Product.getName() + "\uff01"), ChineseMode.text("Please note that for commercial use you have to purchase a license.", "\u8bf7\u6ce8\u610f\uff0c\u5bf9\u4e8e\u5546\u4e1a\u7528\u9014\uff0c\u60a8\u5fc5\u987b\u8d2d\u4e70\u8bb8\u53ef\u8bc1\u3002") + "\n\n" + ChineseMode.text("Promotional offer until February 28th, 2019: We are offering attractive renminbi pricing and convenient payment by Alipay at [" + siteUrl + " www.exampleware.example]", "\u4fc3\u9500\u4f18\u60e0\u81f32019\u5e742\u670828\u65e5\uff1a\u6211\u4eec\u63d0\u4f9b\u4f18\u60e0\u7684\u4eba\u6c11\u5e01\u5b9a\u4ef7\u548c\u652f\u4ed8\u5b9d\u4ed8\u6b3e\uff0c\u7f51\u5740\u4e3a [" + siteUrl + " www.exampleware.example]"), ChineseMode.text("Continue", "\u7ee7\u7eed"), parent);
        this.siteUrl = siteUrl;
        this.configure(new DialogOptions(false, false, false), new DialogPosition());
    }
    
    @Override
    protected Button createButtons(@NotNull final ButtonBar bar, @NotNull final LayoutHints hints) {
        // The Purchase button is added before the superclass adds its own buttons, and this
        // button, not anything from the superclass, is what gets returned.
        final Button button = this.addButton(new OpenUrlAction(ChineseMode.text("Purchase", "\u8d2d\u4e70"), this.siteUrl, "Open Browser", this.getWindow()), ButtonType.AFFIRMATION, bar, hints);
        super.createButtons(bar, hints);
        return button;
    }
}
