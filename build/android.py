#!/usr/bin/env python3
"""The Android steps of the Maven build (run by maven-antrun-plugin in generate-sources).

1. Unpacks every AAR copied to target/aars (and target/test-aars) and puts its classes on the
   class path (target/classes, target/test-classes); AARs built on the old support library are
   rewritten to AndroidX with jarjar.
2. Compiles src/main/res with the libraries' resources with Debian's aapt2 into R for
   com.renbera.general and each library package, and target/resources.ap_ for Robolectric.
3. Writes the view binding classes (com.renbera.general.databinding) from the layouts.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = sys.argv[1]
TARGET = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'
JETIFY_RULES = """rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v7.app.** androidx.appcompat.app.@1
rule android.support.annotation.** androidx.annotation.@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.PagerAdapter** androidx.viewpager.widget.PagerAdapter@1
rule android.support.v4.content.ContextCompat** androidx.core.content.ContextCompat@1
"""
JETIFY = ('dagger-android-support', 'caldroid')


def run(*cmd):
    subprocess.run(cmd, check=True)


def unpack_aars(src, classes):
    out = os.path.join(TARGET, 'aar')
    libs = []
    if not os.path.isdir(src):
        return libs
    for name in sorted(os.listdir(src)):
        if not name.endswith('.aar'):
            continue
        lib = os.path.join(out, name[:-4])
        shutil.rmtree(lib, ignore_errors=True)
        zipfile.ZipFile(os.path.join(src, name)).extractall(lib)
        jars = [os.path.join(lib, 'classes.jar')]
        if os.path.isdir(os.path.join(lib, 'libs')):
            jars += [os.path.join(lib, 'libs', j) for j in os.listdir(os.path.join(lib, 'libs'))]
        for jar in jars:
            if not os.path.isfile(jar):
                continue
            if name.startswith(JETIFY):
                rules = os.path.join(TARGET, 'jetify.rules')
                with open(rules, 'w') as f:
                    f.write(JETIFY_RULES)
                tools = os.path.join(TARGET, 'tools')
                cp = os.pathsep.join(os.path.join(tools, j) for j in ('jarjar.jar', 'asm.jar', 'asm-commons.jar'))
                run('java', '-cp', cp, 'org.pantsbuild.jarjar.Main', 'process', rules, jar, jar + '.x')
                os.replace(jar + '.x', jar)
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('.class') or entry.endswith('.kotlin_module'):
                        z.extract(entry, classes)
        libs.append(lib)
    return libs


def link_resources(libs):
    compiled = os.path.join(TARGET, 'res-compiled')
    os.makedirs(compiled, exist_ok=True)
    zips, packages = [], []
    for lib in libs:
        res = os.path.join(lib, 'res')
        if not os.path.isdir(res) or not any(os.scandir(res)):
            continue
        out = os.path.join(compiled, os.path.basename(lib) + '.zip')
        run('aapt2', 'compile', '--dir', res, '-o', out)
        zips.append(out)
        manifest = ET.parse(os.path.join(lib, 'AndroidManifest.xml')).getroot()
        packages.append(manifest.get('package'))
    app = os.path.join(compiled, 'app.zip')
    run('aapt2', 'compile', '--dir', app_resources(), '-o', app)
    rdir = os.path.join(TARGET, 'generated-sources/r')
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt2', 'link', '-o', os.path.join(TARGET, 'resources.ap_'), '-I', FRAMEWORK,
           '--manifest', os.path.join(BASE, 'src/main/AndroidManifest.xml'), '--java', rdir,
           '--non-final-ids', '--auto-add-overlay', '--extra-packages', ':'.join(sorted(set(packages)))]
    for z in zips + [app]:
        cmd += ['-R', z]
    run(*cmd)


def app_resources():
    """A copy of src/main/res with each data-binding layout (<layout> root) reduced to its view tree,
    as Android's data binding does before aapt2 sees it."""
    out = os.path.join(TARGET, 'res-app')
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(os.path.join(BASE, 'src/main/res'), out)
    layouts = os.path.join(out, 'layout')
    for prefix, uri in (('android', ANDROID[1:-1]), ('app', 'http://schemas.android.com/apk/res-auto'),
                        ('tools', 'http://schemas.android.com/tools')):
        ET.register_namespace(prefix, uri)
    for name in sorted(os.listdir(layouts)) if os.path.isdir(layouts) else []:
        path = os.path.join(layouts, name)
        root = ET.parse(path).getroot()
        if root.tag == 'layout':
            view = [c for c in root if c.tag != 'data'][0]
            ET.ElementTree(view).write(path, encoding='utf-8', xml_declaration=True)
    return out


def camel(name, upper):
    parts = [p for p in re.split(r'_', name) if p]
    text = ''.join(p[0].upper() + p[1:] for p in parts)
    return text if upper else text[0].lower() + text[1:]


def view_class(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewStub', 'SurfaceView', 'TextureView'):
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + tag


def write_binding(layout, root, out):
    cls = camel(layout, True) + 'Binding'
    fields = []  # (name, type, lookup)
    variables = []
    if root.tag == 'layout':
        for data in root.findall('data'):
            for var in data.findall('variable'):
                variables.append((var.get('name'), var.get('type')))
        root = [c for c in root if c.tag != 'data'][0]
    root_type = 'android.view.View' if root.tag == 'merge' else view_class(root.tag)

    def walk(node, is_root):
        vid = node.get(ANDROID + 'id')
        if vid and vid.startswith('@+id/') or vid and vid.startswith('@id/'):
            name = vid.split('/', 1)[1]
            if node.tag == 'include':
                inc = camel(node.get('layout').split('/', 1)[1], True) + 'Binding'
                fields.append((camel(name, False), inc, '%s.bind(rootView.findViewById(R.id.%s))' % (inc, name)))
            elif node.tag != 'fragment':
                typ = view_class(node.get('class') if node.tag == 'view' else node.tag)
                look = '(%s) rootView' % typ if is_root else '(%s) rootView.findViewById(R.id.%s)' % (typ, name)
                fields.append((camel(name, False), typ, look))
        for child in node:
            walk(child, False)

    walk(root, True)
    lines = ['// Generated by build/android.py from res/layout/%s.xml.' % layout,
             'package com.renbera.general.databinding;', '',
             'import android.view.LayoutInflater;', 'import android.view.View;',
             'import android.view.ViewGroup;', 'import com.renbera.general.R;', '',
             'public final class %s implements androidx.viewbinding.ViewBinding {' % cls,
             '  private final %s rootView;' % root_type]
    lines += ['  public final %s %s;' % (t, n) for n, t, _ in fields]
    for name, typ in variables:
        lines += ['  private %s %s;' % (typ, name),
                  '  public void set%s(%s value) { this.%s = value; }' % (name[0].upper() + name[1:], typ, name),
                  '  public %s get%s() { return %s; }' % (typ, name[0].upper() + name[1:], name)]
    lines += ['', '  private %s(View rootView) {' % cls,
              '    this.rootView = (%s) rootView;' % root_type]
    lines += ['    this.%s = %s;' % (n, look) for n, _, look in fields]
    lines += ['  }', '',
              '  @Override public %s getRoot() { return rootView; }' % root_type, '',
              '  public static %s inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }' % cls, '',
              '  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {' % cls,
              '    View root = inflater.inflate(R.layout.%s, parent, false);' % layout,
              '    if (attachToParent) parent.addView(root);',
              '    return bind(root);', '  }', '',
              '  public static %s bind(View rootView) { return new %s(rootView); }' % (cls, cls), '}', '']
    with open(os.path.join(out, cls + '.java'), 'w') as f:
        f.write('\n'.join(lines))


def write_bindings():
    out = os.path.join(TARGET, 'generated-sources/viewbinding/com/renbera/general/databinding')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    layouts = os.path.join(BASE, 'src/main/res/layout')
    for name in sorted(os.listdir(layouts)):
        if name.endswith('.xml'):
            write_binding(name[:-4], ET.parse(os.path.join(layouts, name)).getroot(), out)


if __name__ == '__main__':
    classes = os.path.join(TARGET, 'classes')
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes)
    libs = unpack_aars(os.path.join(TARGET, 'aars'), classes)
    unpack_aars(os.path.join(TARGET, 'test-aars'), os.path.join(TARGET, 'test-classes'))
    link_resources(libs)
    write_bindings()
