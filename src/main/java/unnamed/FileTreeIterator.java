/*
 * Yields root first, then one direct child of root per call, listing the children lazily on the
 * second call. null signals the end, including when listFiles fails or returns nothing. Example: a
 * directory with two entries yields root, both entries, then null.
 */
package unnamed;

import java.io.File;

public final class FileTreeIterator extends FileWalkState {
   public boolean rootVisited;
   public File[] children;
   public int childIndex;

   @Override
   public final File nextFile() {
      File directory = this.root;
      if (!this.rootVisited) {
         this.rootVisited = true;
         return directory;
      } else {
         File[] files = this.children;
         if (files != null && this.childIndex >= files.length) {
            return null;
         } else if (files == null) {
            files = directory.listFiles();
            this.children = files;
            if (files == null || files.length == 0) {
               return null;
            }
         }

         files.getClass();
         directory = files[this.childIndex++];
         return directory;
      }
   }
}
