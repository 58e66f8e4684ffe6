import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by exec-maven-plugin): Maven puts no aar on a class path, so this unpacks each
 * aar under target/aar/, copies its classes.jar's classes into target/classes (test-only aars into
 * target/test-classes), and runs aapt over the app's res/ and the aars' res/ for R (the app's
 * packages and the aars' own) and the resource apk that Robolectric reads.
 *
 * Arguments: target dir, compile aars, test aars (path lists), framework-res.apk, extra packages.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        List<String> compile = List.of(args[1].split(File.pathSeparator));
        List<String> resDirs = new ArrayList<>();
        StringBuilder packages = new StringBuilder(args[4]);
        for (String aar : args[2].split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            boolean main = compile.contains(aar);
            Path dir = target.resolve("aar").resolve(new File(aar).getName().replace(".aar", ""));
            unzip(new ZipFile(aar), dir);
            Path classes = dir.resolve("classes.jar");
            if (Files.exists(classes)) {
                try (ZipInputStream in = new ZipInputStream(Files.newInputStream(classes))) {
                    extract(in, target.resolve(main ? "classes" : "test-classes"));
                }
            }
            if (!main) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) resDirs.add(res.toString());
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // androidx.core's R stands in src with fixed ids.
            if (m.find() && !m.group(1).equals("androidx.core") && Files.exists(dir.resolve("R.txt"))
                    && Files.size(dir.resolve("R.txt")) > 0) {
                packages.append(':').append(m.group(1));
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[3], "-S", "src/main/res"));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.addAll(List.of("--extra-packages", packages.toString(), "-J", r.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) System.exit(code);
    }

    private static void unzip(ZipFile zip, Path dir) throws IOException {
        try (zip) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void extract(ZipInputStream in, Path dir) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            Path out = dir.resolve(e.getName()).normalize();
            if (e.isDirectory() || !e.getName().endsWith(".class") || !out.startsWith(dir)) continue;
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
