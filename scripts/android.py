#!/usr/bin/env python3
"""Android resource step of the Maven build (called by pom.xml in generate-sources).

usage: android.py <target dir> <manifest package> <framework-res.apk>

1. Unzips every AAR in <target>/aars: classes.jar and libs/*.jar into <target>/aar-classes, res/ into
   <target>/aar/<name>/res (rewritten into a form Debian's aapt 1 reads), R.txt and the manifest package.
2. Copies src/main/res, turning res/navigation into res/xml (aapt 1 has no navigation type).
3. Runs aapt: <target>/resources.ap_ and one R.java per package, all with the same ids.
4. Gives each library R the fields its R.txt names and aapt did not make (library bytecode reads them),
   and the app's R a `navigation` class aliasing the graphs compiled as xml.
5. Writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

target, package, framework = sys.argv[1:4]
root = os.getcwd()
OWN_PACKAGES = ["com.torrivo.certrax", "com.torrivo.core", "com.torrivo.lavasa"]
aars_dir = os.path.join(target, "aars")
aar_root = os.path.join(target, "aar")
classes_dir = os.path.join(target, "aar-classes")
gen = os.path.join(target, "generated-sources")


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            meta = entry.upper().startswith("META-INF/")
            if entry.endswith("/") or meta and not (entry.endswith(".kotlin_module") or "/SERVICES/" in entry.upper()):
                continue
            out = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(entry))


MACROS = {}


def rewrite_values(text):
    text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'<dimen name=("[^"]*")>([^<]*%)</dimen>', r'<item type="dimen" name=\1>\2</item>', text)
    text = re.sub(r"\s*<macro name=\"[^\"]*\">[^<]*</macro>", "", text)
    return text


def rewrite(text, is_values):
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
    text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: MACROS.get(m.group(1), m.group(0)), text)
    text = text.replace('"@id/', '"@+id/').replace(">@id/", ">@+id/")
    text = text.replace("@navigation/", "@xml/")
    if is_values:
        text = rewrite_values(text)
    return text


def copy_res(src, dest):
    """Copies a res folder for aapt 1: drops -v30 and newer folders and rewrites the XML it cannot read."""
    shutil.rmtree(dest, ignore_errors=True)
    for folder in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) >= 30:
            continue
        out_folder = "xml" if folder == "navigation" else folder
        os.makedirs(os.path.join(dest, out_folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dest, out_folder, name)
            if name.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                with open(out, "w", encoding="utf-8") as f:
                    f.write(rewrite(text, folder.startswith("values")))
            else:
                shutil.copyfile(path, out)


def collect_macros(res):
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(res, folder)):
                with open(os.path.join(res, folder, name), encoding="utf-8") as f:
                    for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', f.read()):
                        MACROS[m.group(1)] = m.group(2).strip()


# 1. AARs
libraries = []  # (name, package, res dir or None, R.txt text)
stamp = os.path.join(classes_dir, ".aars")
aars = sorted(a for a in os.listdir(aars_dir) if a.endswith(".aar"))
fresh = not os.path.exists(stamp) or open(stamp).read() != "\n".join(aars)
if fresh:
    shutil.rmtree(classes_dir, ignore_errors=True)
    shutil.rmtree(aar_root, ignore_errors=True)
    os.makedirs(classes_dir)
for aar in aars:
    name = aar[:-4]
    dest = os.path.join(aar_root, name)
    if fresh:
        with zipfile.ZipFile(os.path.join(aars_dir, aar)) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or entry.startswith("libs/") and entry.endswith(".jar"):
                    unzip_jar(z.read(entry), classes_dir)
                elif entry.startswith("res/") and not entry.endswith("/") or entry in ("R.txt", "AndroidManifest.xml"):
                    out = os.path.join(dest, "raw", entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(z.read(entry))
    manifest = open(os.path.join(dest, "raw", "AndroidManifest.xml"), encoding="utf-8").read()
    lib_package = re.search(r'package="([^"]+)"', manifest).group(1)
    rtxt_path = os.path.join(dest, "raw", "R.txt")
    rtxt = open(rtxt_path, encoding="utf-8").read() if os.path.exists(rtxt_path) else ""
    res = os.path.join(dest, "raw", "res")
    libraries.append((name, lib_package, res if os.path.isdir(res) else None, rtxt))
if fresh:
    for _, _, res, _ in libraries:
        if res:
            collect_macros(res)
    for name, _, res, _ in libraries:
        if res:
            copy_res(res, os.path.join(aar_root, name, "res"))
    with open(stamp, "w") as f:
        f.write("\n".join(aars))

# 2. the app's resources
app_res = os.path.join(target, "res-app")
copy_res(os.path.join(root, "src", "main", "res"), app_res)

# 3. aapt: the app's res first, then material's, then the rest
lib_res = [os.path.join(aar_root, n, "res") for n, _, r, _ in libraries if r]
lib_res.sort(key=lambda p: 0 if "/material-" in p else 1)
r_out = os.path.join(target, "r-all")
shutil.rmtree(r_out, ignore_errors=True)
os.makedirs(r_out)
extra = OWN_PACKAGES + sorted({p for _, p, _, t in libraries if t.strip()})
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"), "-I", framework, "-S", app_res]
for r in lib_res:
    cmd += ["-S", r]
assets = os.path.join(root, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["--custom-package", package, "--extra-packages", ":".join(extra), "-J", r_out,
        "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)

# 4. R classes: own packages to r-app (kotlinc and javac), libraries to r-lib (javac only)
shutil.rmtree(os.path.join(gen, "r-app"), ignore_errors=True)
shutil.rmtree(os.path.join(gen, "r-lib"), ignore_errors=True)
rtxt_by_package = {}
for _, p, _, t in libraries:
    rtxt_by_package.setdefault(p, []).append(t)


def add_fields(java, rtxt_list):
    classes = {}
    for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", java, re.S):
        classes[m.group(1)] = set(re.findall(r"public static final int(?:\[\])? (\w+)", m.group(2)))
    missing = {}
    for rtxt in rtxt_list:
        for line in rtxt.splitlines():
            parts = line.split(" ", 3)
            if len(parts) < 3:
                continue
            kind, cls, field = parts[0], parts[1], parts[2]
            if field in classes.get(cls, set()) or field in missing.get(cls, {}):
                continue
            if kind == "int[]":
                value = "new int[0]"
            elif cls == "styleable":
                alias = field.replace("_android_", "_", 1)
                m = re.search(r"public static final int %s = (\d+);" % re.escape(alias), java)
                value = m.group(1) if m else "0"
            else:
                value = "0"
            missing.setdefault(cls, {})[field] = (kind, value)
    for cls, fields in missing.items():
        body = "".join("        public static %s %s = %s;\n" % ("final int[]" if k == "int[]" else "final int", f, v)
                       for f, (k, v) in fields.items())
        if cls in classes:
            java = java.replace("    public static final class %s {\n" % cls,
                                "    public static final class %s {\n%s" % (cls, body), 1)
        else:
            java = java.rstrip().rstrip("}") + "    public static final class %s {\n%s    }\n}\n" % (cls, body)
    return java


for dirpath, _, files in os.walk(r_out):
    for f in files:
        path = os.path.join(dirpath, f)
        pkg = os.path.relpath(dirpath, r_out).replace(os.sep, ".")
        java = re.sub(r"\n\s*/\*.*?\*/", "", open(path, encoding="utf-8").read(), flags=re.S)
        own = pkg == package or pkg in OWN_PACKAGES
        if own:
            m = re.search(r"public static final class xml \{(.*?)\n    \}", java, re.S)
            java = java.rstrip().rstrip("}") + "    public static final class navigation {\n%s\n    }\n}\n" % (
                m.group(1) if m else "")
        else:
            java = add_fields(java, rtxt_by_package.get(pkg, []))
        out = os.path.join(gen, "r-app" if own else "r-lib", os.path.relpath(path, r_out))
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as o:
            o.write(java)

# 5. Robolectric's view of the compiled resources
config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    f.write("android_merged_manifest=%s\n" % os.path.join(root, "src", "main", "AndroidManifest.xml"))
    f.write("android_merged_assets=%s\n" % assets)
    f.write("android_custom_package=%s\n" % package)
