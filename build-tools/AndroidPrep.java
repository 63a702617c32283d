/*
 * Prepares Android library archives and resources for a plain JVM build and test run. main reads
 * two path lists and unpacks each listed archive, jetifying it first when needed. It then runs
 * aapt over the app's and the libraries' resource folders, which yields the app's R source, an
 * R.txt symbol table and a resource package. writeLibraryRs reads that table back to emit one R
 * class per library package, and a properties file under test-classes records where everything is.
 * The helpers read the static fields that main assigns first, so they cannot run on their own.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The Android part of the Maven build: Maven resolves the AARs but puts none on a class path.
 * This step unpacks them (jetifying the support-library ones), puts their classes in target/classes
 * (test-only AARs in target/test-classes), compiles the resources with Debian's aapt into
 * target/resources.ap_ and com.smartlocalizav2.R, writes an R class for each library package, and
 * tells Robolectric where the app's manifest and the resource apk are.
 *
 * Usage: java -cp jetifier-lib/* AndroidPrep.java BASEDIR TARGETDIR AAPT FRAMEWORK_APK
 */
public class AndroidPrep {

    /**
     * Set once at the start of main. aars is target/aars, where each archive is unpacked into a
     * folder named after it without its .aar suffix.
     */
    static Path base, target, aars;

    /**
     * Expects exactly four arguments in the order of the usage line. With fewer, indexing args
     * throws before any work is done.
     */
    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        target = Path.of(args[1]).toAbsolutePath();
        String aapt = args[2];
        String framework = args[3];
        aars = target.resolve("aars");

        List<Path> main = list(target.resolve("aars-main.txt"));
        List<Path> test = list(target.resolve("aars-test.txt"));
        // An archive listed in both files stays only in main, so it is unpacked once, into
        // classes, and its resources reach aapt once.
        test.removeAll(main);

        // The stamp is the two lists' toString forms. Unpacking is redone only when the lists
        // differ, the stamp is missing or target/classes is gone; otherwise the earlier extraction
        // is reused.
        String stamp = main + "\n" + test;
        Path stampFile = aars.resolve(".stamp");
        if (!Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp)
                || !Files.isDirectory(target.resolve("classes"))) {
            // Wiping aars first drops the folders of archives no longer listed. Files already
            // copied into classes and test-classes are not removed here, only overwritten.
            deleteTree(aars);
            Files.createDirectories(aars);
            for (Path aar : main) unpack(aar, target.resolve("classes"));
            for (Path aar : test) unpack(aar, target.resolve("test-classes"));
            // The stamp lives inside aars and is written last, so a run that fails midway leaves
            // no stamp, and the next run unpacks everything again.
            Files.writeString(stampFile, stamp);
        }

        // libs keeps the main archives first, then the test ones. It names the aars subfolders and
        // sets the order of the -S folders passed to aapt.
        List<String> libs = new ArrayList<>();
        for (Path aar : main) libs.add(name(aar));
        for (Path aar : test) libs.add(name(aar));

        // aapt: the app's R with final ids, and the resource apk that Robolectric loads
        Path rDir = target.resolve("generated-sources/r");
        // Cleared on every run so that R sources for library packages no longer present do not
        // linger.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(symbols);
        // -f overwrites existing output, -m makes aapt create package folders under the -J folder,
        // and --auto-add-overlay lets later -S folders add resources that the app's own folder
        // lacks.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String lib : libs) {
            // unpack may swap in the jetified copy, but that copy keeps the same file name, so
            // name() still points at the folder that was created.
            Path res = aars.resolve(lib).resolve("res");
            if (Files.isDirectory(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        // Assets are optional; -A is added only when the folder exists.
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // -I is the framework apk to link against, -J the folder for R.java and -F the resource
        // package written. --output-text-symbols makes aapt write R.txt into r-txt, which
        // writeLibraryRs reads next.
        cmd.addAll(List.of("-I", framework, "-J", rDir.toString(), "-F",
                target.resolve("resources.ap_").toString(), "--output-text-symbols", symbols.toString()));
        // inheritIO shows aapt's output in the build log. Any non-zero exit stops the step before
        // library Rs or the properties file are written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // packageOf returns null when the manifest has no package attribute. Then no library is
        // skipped as the app's own, and the properties line reads "null".
        String appPackage = packageOf(Files.readString(base.resolve("src/main/AndroidManifest.xml")));
        writeLibraryRs(libs, symbols.resolve("R.txt"), rDir, appPackage);

        // Placed at com/android/tools under test-classes, the classpath location Robolectric reads
        // test_config.properties from. The three keys give the manifest, the resource package and
        // the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /**
     * The file holds paths joined by the platform separator, for example "a.aar:b.aar" on Unix,
     * which gives two paths. Entries are trimmed, blank entries are dropped, and a missing file
     * gives an empty list.
     */
    static List<Path> list(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        if (Files.exists(file)) {
            for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
                if (!s.isBlank()) paths.add(Path.of(s.trim()));
            }
        }
        return paths;
    }

    static String name(Path aar) {
        // Strips only a trailing .aar, so "core-1.0.aar" gives "core-1.0"; a name without that
        // suffix is kept as is.
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    /** Unzips one AAR, jetifying it first when its classes use the support library. */
    static void unpack(Path aar, Path classesDir) throws Exception {
        // Jetifier writes its rewritten copy to target/jetified under the same file name, and the
        // rest of the method works on that copy instead of the original.
        if (usesSupportLibrary(aar)) {
            Path jetified = target.resolve("jetified").resolve(aar.getFileName());
            Files.createDirectories(jetified.getParent());
            Processor processor = Processor.Companion.createProcessor3(
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
            processor.transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
            aar = jetified;
        }
        // Every archive is first unzipped whole into its own aars folder, and its jars are then
        // unzipped again into classesDir.
        Path dir = aars.resolve(name(aar));
        unzip(aar, dir);
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        // Classes come from classes.jar plus each .jar directly inside libs. All of them go into
        // the same classesDir, so a class present in two jars ends up as whichever was copied
        // last.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) unzip(jar, classesDir);
        // Resources are rewritten here, before main runs aapt over this folder.
        if (Files.isDirectory(dir.resolve("res"))) sanitizeRes(dir.resolve("res"));
    }

    /**
     * Scans the raw class bytes, read as ISO-8859-1 so that each byte maps to one char, for the
     * internal prefixes android/support/ and androidx/. It returns true only when the old prefix
     * appears and the new one never does, so migrated or mixed archives are left alone. An archive
     * without classes.jar is never jetified.
     */
    static boolean usesSupportLibrary(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry e = zip.getEntry("classes.jar");
            if (e == null) return false;
            byte[] jar = zip.getInputStream(e).readAllBytes();
            // ZipFile needs a file on disk, so the nested jar is copied to a temp file first; the
            // finally block removes it even when reading a class throws.
            Path tmp = Files.createTempFile("classes", ".jar");
            Files.write(tmp, jar);
            boolean support = false, androidx = false;
            try (ZipFile classes = new ZipFile(tmp.toFile())) {
                for (ZipEntry c : java.util.Collections.list(classes.entries())) {
                    if (!c.getName().endsWith(".class")) continue;
                    String body = new String(classes.getInputStream(c).readAllBytes(), StandardCharsets.ISO_8859_1);
                    support |= body.contains("android/support/");
                    androidx |= body.contains("androidx/");
                }
            } finally {
                Files.delete(tmp);
            }
            return support && !androidx;
        }
    }

    static void unzip(Path zipFile, Path dir) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                // Directory entries and each jar's MANIFEST.MF are skipped, since every jar would
                // write that manifest to the same place in classesDir. Other existing files are
                // overwritten.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as "../x", are dropped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites the library resources that aapt v1 with the API 29 framework rejects. */
    static void sanitizeRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.toList();
        }
        for (Path d : dirs) {
            // Any resource folder with a -vNN qualifier where NN is 30 or more is removed whole.
            // For example, values-v31 goes and values-v21 stays.
            Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
                deleteTree(d);
            }
        }
        // Macros are collected from every file first, because a @macro reference may sit in a
        // different file from its definition. A later definition of the same name replaces an
        // earlier one.
        Map<String, String> macros = new TreeMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            // Each rewrite is a plain regex over the text and matches only the exact attribute
            // order and quoting shown. For example, <id name="x"/> becomes <item type="id"
            // name="x"/>, and a framework attr redeclared with a format loses that format.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
            s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
            // A dimen whose value ends in %, such as 50%, becomes a fraction item.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // Definitions are removed from every file, and each reference, whether quoted or as
            // element text, is replaced by the macro's trimmed value.
            s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            for (Map.Entry<String, String> e : macros.entrySet()) {
                s = s.replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"")
                        .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            }
            // This relies on the earlier format stripping, which has already reduced the
            // declaration to <attr name="android:lStar"/>. It becomes a local android_lStar attr,
            // and every item or inline attribute that sets lStar is dropped.
            s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            s = s.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
            s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // In layout folders, id references become declarations (@+id/), so an id a layout uses
            // still gets created even where it is not declared elsewhere.
            if (f.getParent().getFileName().toString().startsWith("layout")) {
                s = s.replaceAll("\"@id/", "\"@+id/");
            }
            // A file is rewritten only when something changed.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    static String packageOf(String manifest) {
        // Takes the first package="..." anywhere in the text without parsing the XML, and returns
        // null when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    /** One small R per library package: that library's symbols, with the app's ids. */
    static void writeLibraryRs(List<String> libs, Path appSymbols, Path rDir, String appPackage) throws IOException {
        // Keys are "type class name" from the app's R.txt, mapped to the rest of the line. For
        // example, "int id title 0x7f0a0001" maps "int id title" to "0x7f0a0001". Splitting into
        // at most four parts keeps a styleable array such as "{ a, b }" whole as the value.
        Map<String, String> values = new LinkedHashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
        }
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (String lib : libs) {
            Path dir = aars.resolve(lib);
            // A library is skipped if it lacks R.txt or a manifest, has no package, or shares the
            // app's package, which the app's own R already covers.
            if (!Files.exists(dir.resolve("R.txt")) || !Files.exists(dir.resolve("AndroidManifest.xml"))) continue;
            String pkg = packageOf(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (pkg == null || pkg.equals(appPackage)) continue;
            // Several libraries can share a package. Their keys merge into one set, so that
            // package gets a single R with no duplicate fields.
            Set<String> keys = byPackage.computeIfAbsent(pkg, k -> new LinkedHashSet<>());
            for (String line : Files.readAllLines(dir.resolve("R.txt"))) {
                String[] parts = line.split(" ", 4);
                if (parts.length == 4) keys.add(parts[0] + " " + parts[1] + " " + parts[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String key : e.getValue()) {
                String value = values.get(key);
                // Symbols missing from the app's R.txt are left out rather than given a value.
                if (value == null) continue;
                String[] parts = key.split(" ");
                // Fields are grouped by symbol class (id, string, styleable and so on) and emitted
                // without final, carrying the app's values. The TreeMap keeps the nested classes
                // sorted by name.
                classes.computeIfAbsent(parts[1], k -> new StringBuilder())
                        .append("    public static ").append(parts[0]).append(' ').append(parts[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
                src.append("  public static final class ").append(c.getKey()).append(" {\n")
                        .append(c.getValue()).append("  }\n");
            }
            src.append("}\n");
            // Written under the same generated-sources/r folder as the app's R, at the package
            // path; androidx.core, for example, gives androidx/core/R.java.
            Path out = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        // A missing path is a no-op. Reverse-sorted order puts every child before its parent, so
        // each directory is already empty when it is deleted.
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
