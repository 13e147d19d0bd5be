#!/usr/bin/env python3
# Rewrites src/main/res/values/public.xml and values/ids.xml: pins every shipped resource that R.java names
# to R.java's id, so that aapt gives each the id that the code holds. Run it after adding or removing a resource.
import os, re, sys, xml.etree.ElementTree as ET
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/selrivel/tvhunter/R.java')).read()
ids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    t = m.group(1)
    for n, v in re.findall(r'public static final int (\w+) = (\d+);', m.group(2)):
        ids[(t, n)] = int(v)
shipped = set()
enum_ids = set()
ANDROID = '{http://schemas.android.com/apk/res/android}'
for d in sorted(os.listdir(res)):
    base = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if base == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            tree = ET.parse(path)
            for el in tree.getroot().iter():
                name = el.get('name')
                if name and el.tag in ('enum', 'flag'):
                    enum_ids.add(name)
                    shipped.add(('id', name))
                if not name or el.tag in ('enum', 'flag'):
                    continue
                tag = el.tag
                if tag == 'item':
                    if not el.get('type'):
                        continue
                    tag = el.get('type')
                if tag == 'declare-styleable':
                    continue
                tag = {'string-array': 'array', 'integer-array': 'array', 'array': 'array'}.get(tag, tag)
                shipped.add((tag, name.replace('.', '_')))
        else:
            shipped.add((base, f.split('.')[0]))
            if f.endswith('.xml'):
                txt = open(path, encoding='utf-8').read()
                for n in re.findall(r'@\+id/(\w+)', txt):
                    shipped.add(('id', n))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
missing = []
for t, n in sorted(shipped):
    if (t, n) in ids:
        out.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, n, ids[(t, n)]))
    else:
        missing.append('%s/%s' % (t, n))
out.append('</resources>')
idl = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
idl += ['    <item type="id" name="%s" />' % n for t, n in sorted(shipped) if t == 'id' and (t, n) in ids and n not in enum_ids]
idl.append('</resources>')
open(os.path.join(res, 'values/ids.xml'), 'w').write('\n'.join(idl) + '\n')
open(os.path.join(res, 'values/public.xml'), 'w').write('\n'.join(out) + '\n')
print('pinned %d resources; not in R.java (unpinned): %s' % (len(out) - 3, ' '.join(missing) or 'none'))
