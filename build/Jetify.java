/*
 * Copies a jar entry by entry, rewriting each .class entry so that type names starting with a
 * listed support-library prefix take the androidx or Material name, and copying every other entry
 * byte for byte. The anonymous Remapper applies MAP, ASM's ClassRemapper carries it through
 * descriptors and signatures, and the result goes to an output entry of the same name.
 */
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Rewrites a jar built against the pre-androidx support library to the androidx classes (what Gradle's Jetifier does),
 * for the served AARs that still name android.support classes. Usage: java -cp asm.jar:asm-commons.jar Jetify.java in.jar out.jar
 */
public class Jetify {
    /**
     * Keys are internal names with slashes matched by prefix, first match wins; keys without a
     * trailing slash also catch longer names, e.g. the NestedScrolling row covers
     * NestedScrollingChild.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/NestedScrolling", "androidx/core/view/NestedScrolling"},
        {"android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView"},
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // E.g. android/support/v4/app/Fragment becomes androidx/fragment/app/Fragment;
                // names matching no key come back unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 recomputes neither frames nor max stack sizes, which a pure rename
                    // leaves valid.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0);
                    data = w.toByteArray();
                }
                // A fresh entry holding only the name lets the output stream compute size and CRC
                // for the rewritten bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
