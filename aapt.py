#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources): unpacks each AAR that Maven copied to
target/aars, puts its classes into target/classes, rewrites its res/ for Debian's aapt,
links the app's and the libraries' resources into target/resources.ap_ with R.java for
every package, and tells Robolectric where they are (com/android/tools/test_config.properties)."""
import glob, os, re, shutil, subprocess, zipfile

base = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')
framework = '/usr/share/android-framework-res/framework-res.apk'


def rewrite(path, macros):
    text = open(path, encoding='utf-8').read()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    text = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', text)
    text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    if os.sep + 'layout' in path:
        text = text.replace('"@id/', '"@+id/')
    open(path, 'w', encoding='utf-8').write(text)


def unpack(aar, packages, dirs):
    name = os.path.splitext(os.path.basename(aar))[0]
    out = os.path.join(target, 'aar', name)
    fresh = not os.path.isdir(out)
    if fresh:
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF')])
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(out, 'res')
    if not os.path.isdir(res) or not fresh:
        dirs += [res] if os.path.isdir(res) else []
        return
    for folder in os.listdir(res):
        level = re.search(r'-v(\d+)', folder)
        if level and int(level.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    files = glob.glob(os.path.join(res, '*', '*.xml'))
    macros = {}
    for path in files:
        for key, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[key] = value
    for path in files:
        rewrite(path, macros)
    dirs.append(res)


def main():
    packages, dirs = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        unpack(aar, packages, dirs)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
               '-S', os.path.join(base, 'src', 'main', 'res')]
    for res in dirs:
        command += ['-S', res]
    command += ['-A', os.path.join(base, 'src', 'main', 'assets'), '-I', framework, '-J', gen,
                '--extra-packages', ':'.join(sorted(set(packages))), '-F', apk]
    subprocess.run(command, check=True)
    for r in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        text = open(r, encoding='utf-8').read()
        star = re.search(r'public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);', text)
        if star and 'ColorStateListItem_android_lStar' not in text:
            text = text.replace(star.group(0), star.group(0) + '\n        public static '
                                + (star.group(1) or '') + 'int ColorStateListItem_android_lStar=' + star.group(2) + ';')
            open(r, 'w', encoding='utf-8').write(text)
    config = os.path.join(classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=jalrotec.alvolia\n'
                % (manifest, apk))


main()
