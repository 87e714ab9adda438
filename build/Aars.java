/*
 * Takes the target directory as its only argument and reads target/aars.txt, a list of AAR paths
 * joined by the platform path separator. Each AAR is unpacked under target/aars, and its
 * classes.jar and libs jars are unpacked again into target/classes. While looping, it grows a
 * single aapt command line: an extra -S for each AAR res folder, and the manifest package of each
 * AAR with a non-empty R.txt. aapt runs only after every AAR has been handled, and a non-zero exit
 * fails the step.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven at generate-sources: unpacks each AAR listed in target/aars.txt, puts
 * its classes.jar and libs/*.jar into target/classes and runs aapt once over the app's and the
 * AARs' resources, writing R sources and the resources apk that Robolectric reads.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        Path classes = target.resolve("classes");
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"));
        StringBuilder packages = new StringBuilder();
        // Trimming stops a trailing newline in aars.txt from becoming part of the last path.
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            // Each AAR gets a folder named after its file; for example, /repo/foo-1.0.aar unpacks
            // to target/aars/foo-1.0.aar.
            Path dir = target.resolve("aars").resolve(Path.of(aar).getFileName().toString());
            unzip(Files.newInputStream(Path.of(aar)), dir);
            try (var jars = Files.walk(dir)) {
                // A jar is kept if it is classes.jar directly in the AAR folder, or if its parent
                // folder is named libs at any depth; dir/classes.jar and dir/libs/a.jar pass,
                // dir/other.jar does not.
                for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar")
                        && (p.getParent().equals(dir) ? p.endsWith("classes.jar") : p.getParent().endsWith("libs")))::iterator) {
                    // Every kept jar unpacks into the same classes folder, and a later entry with
                    // the same path replaces an earlier one.
                    unzip(Files.newInputStream(jar), classes);
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                aapt.add("-S");
                aapt.add(dir.resolve("res").toString());
            }
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // Packages join with ':', so a.b then c.d gives "a.b:c.d"; only the first package=
                // in the manifest is used, and a manifest without one adds nothing.
                if (m.find()) packages.append(packages.length() == 0 ? "" : ":").append(m.group(1));
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // -J writes the R sources under generated-sources/r and -F writes the packaged resources
        // to resources.apk.
        aapt.addAll(List.of("--extra-packages", packages.toString(), "-J", r.toString(),
                "-F", target.resolve("resources.apk").toString()));
        // inheritIO sends aapt's output to this console, and waitFor blocks until aapt exits.
        int rc = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    /**
     * Writes each file entry under dir, creating parent folders and replacing existing files;
     * names are normalized, so an entry that would resolve outside dir is skipped, as are
     * directory entries.
     */
    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy stops at the end of the current entry, so the same stream moves on to
                // the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
