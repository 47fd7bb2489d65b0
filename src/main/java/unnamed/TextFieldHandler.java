/*
 * One callback type whose variant picks one of four actions on the owning text-field node:
 * applying autofill, handing out the current layout, setting the text, or inserting text at the
 * selection. Each returns a Boolean. Variants 0 and 2 return TRUE whenever they finish. Variants 1
 * and 3 return FALSE when there is no layout, or when the node is not editable.
 */
package unnamed;

import android.view.autofill.AutofillValue;

import java.util.List;

public final class TextFieldHandler implements Invokable {
    public TextFieldHandler(byte variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object input) {
        Object result;
        byte variant = this.variant;
        // owner must be set before invoke, since every variant reads it.
        final TextFieldNode node = this.owner;
        switch (variant) {
            case 0:
                AutofillInput autofillInput = (AutofillInput) input;
                result = Boolean.TRUE;
                // Both autofill flags are set to TRUE before the text is applied.
                node.state.autofillActive.setValue(result);
                node.state.autofillHighlight.setValue(result);
                AutofillValue autofillValue = autofillInput.value;
                CharSequence autofillText = null;
                // Only text autofill values are read; for any other kind autofillText stays null.
                if (autofillValue.isText()) {
                    autofillText = autofillValue.getTextValue();
                }
                autofillText.getClass();
                TextFieldNode.applyText(node.state, (String) autofillText, node.editable);
                break;
            case 1:
                List list = (List) input;
                // When a layout exists it is appended to the caller's list and TRUE is returned;
                // otherwise the list is left unchanged and the result is FALSE.
                if (node.state.layoutHolder() != null) {
                    LayoutHolder col = node.state.layoutHolder();
                    col.getClass();
                    list.add(col.layout);
                    result = Boolean.TRUE;
                    break;
                }
                result = Boolean.FALSE;
                break;
            case 2:
                // Variant 2 replaces the field text with the plain text of the given styled
                // string.
                TextFieldNode.applyText(node.state, ((StyledString) input).text, node.editable);
                result = Boolean.TRUE;
                break;
            default:
                StyledString location = (StyledString) input;
                // A node that is not editable does nothing and reports FALSE.
                if (node.editable) {
                    InputSession session = node.state.session;
                    if (session != null) {
                        // With an active session, the composition is ended, the text is inserted
                        // through the processor, and the new value is sent to the session before
                        // onValueChange.
                        List commands = CollectionUtils.listOf(new EditCommand[]{
                                new CompositionEndCommand(), new InsertTextCommand(location, 1)
                        });
                        TextFieldState state = node.state;
                        EditProcessor processor = state.processor;
                        ValueCallback onValueChange = state.onValueChange;
                        TextValue newValue = processor.apply(commands);
                        session.update(null, newValue);
                        onValueChange.invoke(newValue);
                    } else {
                        // Replace the current selection with the inserted text and move the cursor after it
                        TextValue compositionProvider = node.value;
                        CharSequence charSequence = compositionProvider.text.text;
                        long selection = compositionProvider.selection;
                        int stability = TextRange.stability;
                        // The selection packs its start in the high 32 bits and its end in the low
                        // 32.
                        int start = (int) (selection >> 32);
                        int end = (int) (selection & 4294967295L);
                        charSequence.getClass();
                        location.getClass();
                        CharSequence replaced = null;
                        // Text "hello" with selection (1, 3) and insertion "XY" becomes "h" + "XY"
                        // + "lo" = "hXYlo".
                        if (end >= start) {
                            StringBuilder sb = new StringBuilder();
                            replaced = sb;
                            sb.append(charSequence, 0, start);
                            sb.append(location);
                            sb.append(charSequence, end, charSequence.length());
                        } else {
                            // A selection whose end comes before its start is passed to rangeError
                            // with both indices.
                            ParserFailure.rangeError(end, start, ") is less than start index (", "End index (");
                        }
                        String string = replaced.toString();
                        int start2 = (int) (node.value.selection >> 32);
                        // The cursor lands just after the inserted text: start 1 plus length 2
                        // puts it at 3 in the example above, as a collapsed range.
                        int length = location.text.length() + start2;
                        node.state.onValueChange.invoke(new TextValue(string, TextRangeKt.packRange(length, length), 4));
                    }
                    result = Boolean.TRUE;
                    break;
                }
                result = Boolean.FALSE;
                break;
        }
        return result;
    }

    public final byte variant;
    public TextFieldNode owner;
}
