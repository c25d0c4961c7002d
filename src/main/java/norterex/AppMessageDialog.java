/*
 * Shows a message dialog with a system icon spanning two rows, the message in bold, and the
 * details in an SWT Link. In the details, bracketed URLs become clickable and are opened with the
 * system's program launcher. The public constructor makes the dialog application-modal. A null
 * message or null details are shown as empty. Buttons come from createButtons, which by default
 * adds only OK; configureButtons makes it the default and focused button. Subclasses can add more
 * buttons through the two addButton overloads, each closing the dialog with a chosen code.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/** Icon, bold message and details, in which {@code [url text]} becomes a link. */
public class AppMessageDialog extends BaseDialog {
	public static final int ICON_INFO = SWT.ICON_INFORMATION;
	public static final int ICON_WARNING = SWT.ICON_WARNING;
	public static final int ICON_ERROR = SWT.ICON_ERROR;
	/**
	 * Matches a bracket holding a scheme, "://" and no spaces, optionally followed by a space and
	 * a label up to the closing bracket. Group 1 is the target and group 2 the label; a bracket
	 * without "://" stays plain text.
	 */
	private static final Pattern LINK = Pattern.compile("\\[(\\w+://[^\\s\\]]+)(?: ([^\\]]+))?\\]");
	private final int icon;
	private final String message;
	private final String details;

	public AppMessageDialog(final int icon, final String title, final String message, final String details, final AppWindow owner) {
		this(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, icon, title, message, details, owner);
	}

	protected AppMessageDialog(final int style, final int icon, final String title, final String message, final String details, final AppWindow owner) {
		// Passes false for modal because the public constructor already includes APPLICATION_MODAL
		// in the style.
		super(style, false, owner);
		this.icon = icon;
		this.message = message != null ? message : "";
		this.details = details != null ? details : "";
		// A null title keeps BaseDialog's default, the product name.
		if (title != null) {
			setTitle(title);
		}
	}

	/**
	 * Builds Link markup by copying the text between matches and replacing each match with an
	 * anchor. When no label is given, the target itself is the link text.
	 */
	private static Link createLink(final Composite parent, final String text) {
		final Link link = new Link(parent, SWT.WRAP);
		final StringBuilder markup = new StringBuilder();
		final Matcher matcher = LINK.matcher(text);
		int start = 0;
		while (matcher.find()) {
			// "&" marks mnemonics outside the link target, so it is doubled there.
			markup.append(text.substring(start, matcher.start()).replace("&", "&&")).append("<a href=\"").append(matcher.group(1)).append("\">")
					.append((matcher.group(2) != null ? matcher.group(2) : matcher.group(1)).replace("&", "&&")).append("</a>");
			start = matcher.end();
		}
		// Appends the text after the last match; with no match at all, the whole text is appended
		// with its ampersands doubled.
		link.setText(markup.append(text.substring(start).replace("&", "&&")).toString());
		// For a Link, the event text is the clicked anchor's href.
		link.addListener(SWT.Selection, e -> Program.launch(e.text));
		return link;
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		final Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(2, false));
		final Label image = new Label(area, SWT.NONE);
		image.setImage(parent.getDisplay().getSystemImage(icon));
		// The icon spans two rows, so the heading and the details both sit to its right in the
		// second column.
		image.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, 2));
		final Label heading = new Label(area, SWT.WRAP);
		heading.setText(message);
		heading.setFont(DialogFonts.getInstance().getBold());
		final Link text = createLink(area, details);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData) text.getLayoutData()).widthHint = Math.min(500, text.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		return area;
	}

	@Override
	protected void configureButtons(@NotNull final ButtonBar buttonBar) {
		final Button button = createButtons(buttonBar, LayoutHints.standard());
		getShell().setDefaultButton(button);
		setFocusButton(button);
	}

	/**
	 * The default adds just the OK button, which closes with 2 through onOk. Overrides return the
	 * button that should become the default.
	 */
	protected Button createButtons(@NotNull final ButtonBar bar, @NotNull final LayoutHints hints) {
		return addButton(okAction, ButtonType.AFFIRMATION, bar, hints);
	}

	protected Button addButton(final DialogAction action, final ButtonType type, final ButtonBar bar, final LayoutHints hints) {
		final Button button = bar.addButton(action, type);
		if (hints != null) {
			// The width is the larger of the hint's minimum and the label's natural width; null
			// hints leave the ButtonBar's own layout data in place.
			button.setLayoutData(new RowData(Math.max(hints.minButtonWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), SWT.DEFAULT));
		}
		return button;
	}

	protected Button addButton(final String label, final int code, final ButtonType type, final ButtonBar bar, final LayoutHints hints) {
		// The created action closes the dialog with the given code, which open() then returns.
		return addButton(DialogAction.of(label, () -> closeWithCode(code)), type, bar, hints);
	}
}
