/*
 * Shared lambda instances whose kind byte picks what invoke does. Kinds 0 to 9 treat the arguments
 * as a Composer and a changed-flags int, run their body only when the Composer says it should
 * execute, and otherwise skip to the end of the current group; kinds 0 to 7 have no body at all.
 * Any other kind, including 10, ignores the Composer and maps a packed color value to a result
 * instead.
 */
package unnamed;

public final class ComposableLambdaSingletons implements Lambda2 {
   /**
    * There is one instance per kind, but the constructor is public, so a new instance with a kind
    * above 9 also lands in the default branch.
    */
   public static final ComposableLambdaSingletons KIND_0 = new ComposableLambdaSingletons((byte) 0);
   public static final ComposableLambdaSingletons KIND_1 = new ComposableLambdaSingletons((byte) 1);
   public static final ComposableLambdaSingletons KIND_2 = new ComposableLambdaSingletons((byte) 2);
   public static final ComposableLambdaSingletons KIND_3 = new ComposableLambdaSingletons((byte) 3);
   public static final ComposableLambdaSingletons KIND_4 = new ComposableLambdaSingletons((byte) 4);
   public static final ComposableLambdaSingletons KIND_5 = new ComposableLambdaSingletons((byte) 5);
   public static final ComposableLambdaSingletons KIND_6 = new ComposableLambdaSingletons((byte) 6);
   public static final ComposableLambdaSingletons KIND_7 = new ComposableLambdaSingletons((byte) 7);
   public static final ComposableLambdaSingletons KIND_8 = new ComposableLambdaSingletons((byte) 8);
   public static final ComposableLambdaSingletons KIND_9 = new ComposableLambdaSingletons((byte) 9);
   public static final ComposableLambdaSingletons KIND_10 = new ComposableLambdaSingletons((byte) 10);
   /**
    * Fixed at construction; it alone decides which switch branch invoke takes.
    */
   public final byte kind;

   public ComposableLambdaSingletons(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      byte kind = this.kind;
      Unit unit = Unit.INSTANCE;
      switch (kind) {
         case 0: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            // Bit 0 of changed is the first argument, and the second is false only when the low
            // two bits are exactly 2: changed = 2 gives (0, false), changed = 3 gives (1, true),
            // changed = 0 gives (0, true).
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               // When execution is refused, the rest of the current group is skipped; the lambda
               // still returns Unit either way.
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 1: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 2: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 3: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 4: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 5: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 6: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 7: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 8: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            // Besides kind 9, this is the only branch with work on the execute path: it hands the
            // fixed value 6 and the Composer to the debug logger.
            if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               ComposerDebug.INSTANCE.log(6, composer);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 9: {
            Composer composer = (Composer) first;
            int changed = ((Number) second).intValue();
            if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
               // Renders decorations with null, zero and 0L arguments and a final 7, all fixed
               // here rather than taken from the caller.
               Decorations.render(null, 0.0F, 0L, composer, 0, 7);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         default: {
            // Here second must be a ColorValue and first is ignored; any other type fails with
            // ClassCastException.
            long packed = ((ColorValue) second).packed;
            // A packed value of exactly 16 yields Boolean.FALSE, anything else the Integer that
            // extractHigh32 returns for it, so callers of this kind receive two different result
            // types.
            return packed == 16L ? (Object) Boolean.FALSE : Integer.valueOf(ComposeUtils3.extractHigh32(packed));
         }
      }
   }
}
