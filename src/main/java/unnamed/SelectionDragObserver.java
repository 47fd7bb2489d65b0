/*
 * Drag handling for a text field's cursor handle, working on the shared TextFieldState. onStart
 * anchors the drag at the layout offset under the handle, resets the accumulated delta, marks the
 * handle as a cursor and hides the toolbar. Each onDrag adds its delta, moves the handle and, when
 * the text offset under it changes, collapses the selection end there and may play haptic
 * feedback. onStop and clearSelection reset handle state and offset, while onCancel and onDown do
 * nothing. Nothing but the delta changes until a text layout is available.
 */
package unnamed;

public final class SelectionDragObserver implements SelectionDragListener {
   public TextFieldState session;

   @Override
   public final void clearSelection() {
      TextFieldState state = this.session;
      state.setHandleState(null);
      state.setHandleOffset(null);
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onDown() {
   }

   @Override
   public final void onDrag(long delta) {
      TextFieldState state = this.session;
      // The delta accumulates even while no layout exists, so the first drag with a layout
      // positions the handle from dragStart plus all earlier movement.
      state.dragDelta = ProxyInfoFactory.add(state.dragDelta, delta);
      TextLayoutHolder holder = state.layout;
      if (holder != null) {
         TextLayout layout = holder.getLayout();
         if (layout != null) {
            state.setHandleOffset(ProxyInfoFactory.pack(ProxyInfoFactory.add(state.dragStart, state.dragDelta)));
            OffsetTranslator mapping = state.offsetMapping;
            ProxyInfoFactory cursor = state.getCursorOffset();
            // The handle's cursor point is mapped to a layout position, then through offsetMapping
            // to an offset in the text.
            int offset = mapping.toTextOffset(layout.getPositionForOffset(cursor.value, true));
            long range = CodeValidator.createRange(offset, offset);
            // Only a change of offset updates the selection and may give feedback; moves within
            // the same character do nothing further.
            if (!ClassificationKeys.isSameRange(range, state.getSelectionRange().end)) {
               TextLayoutHolder current = state.layout;
               // state.layout is read again here, and feedback is given when it is gone or its
               // enabled value is true, and only if a haptic target exists.
               if (current == null || (Boolean) current.enabled.getValue()) {
                  HapticFeedback haptics = state.hapticTarget;
                  if (haptics != null) {
                     ((PlatformHapticFeedback) haptics).perform(9);
                  }
               }

               // The selection keeps its current start and takes the collapsed range at the new
               // offset as its end; lastRange records the same range.
               state.inputState.update(TextFieldState.createSelection(state.getSelectionRange().start, range));
               state.lastRange = ClassificationKeys.fromRange(range);
            }
         }
      }
   }

   @Override
   public final void onStart(long startPoint, PointerInfo pointer) {
      TextFieldState state = this.session;
      long position = CursorUtils.positionOf(state.getHandlePosition(true));
      TextLayoutHolder holder = state.layout;
      if (holder != null) {
         TextLayout layout = holder.getLayout();
         if (layout != null) {
            // dragStart is set to the layout offset for the handle position and also becomes the
            // first handle offset; dragDelta is zeroed so a new drag does not inherit the previous
            // one's movement.
            state.setHandleOffset(ProxyInfoFactory.pack(state.dragStart = layout.getOffsetForPosition(position)));
            state.dragDelta = 0L;
            state.setHandleState(PointerIcons.Cursor);
            state.setToolbarVisible(false);
         }
      }
   }

   @Override
   public final void onStop() {
      TextFieldState state = this.session;
      state.setHandleState(null);
      state.setHandleOffset(null);
   }
}
