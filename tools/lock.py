#!/usr/bin/env python3
"""Flatten Android (AAR) dependencies into pom.xml, Gradle-style (highest version wins; versions listed in deps.txt are forced).
Maven cannot resolve modern androidx POMs itself: transitive AARs are referenced as type jar,
KMP roots have no .aar, and exact-version ranges ([1.2.3]) conflict. Run after editing deps.txt:
    python3 tools/lock.py            (rewrites the block between LOCK markers in pom.xml)"""
import os, re, subprocess, tempfile, xml.etree.ElementTree as ET
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser('~/.m2/repository')
SKIP = re.compile(r'org\.jetbrains\.kotlin:kotlin-(stdlib|test).*|junit:junit|com\.adjust\.signature:.*')

def pom_path(g, a, v): return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"

MISSING = set()
def fetch(gavs):  # download POMs with mvn; versions the registry lacks go to MISSING
    gavs = {x for x in gavs if not os.path.exists(pom_path(*x))} - MISSING
    while gavs:
        deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                       '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>' for g, a, v in gavs)
        with tempfile.TemporaryDirectory() as d:
            open(f'{d}/pom.xml', 'w').write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>'
                                            f'<version>1</version><dependencies>{deps}</dependencies></project>')
            r = subprocess.run(['mvn', '-B', '-f', f'{d}/pom.xml', 'dependency:resolve'], capture_output=True, text=True)
        if r.returncode == 0:
            from concurrent.futures import ThreadPoolExecutor
            left = [x for x in gavs if not os.path.exists(pom_path(*x))]  # resolve skips some poms: get them one by one
            get = lambda x: subprocess.run(['mvn', '-B', '-q', 'dependency:get', f'-Dartifact={x[0]}:{x[1]}:{x[2]}:pom', '-Dtransitive=false'], capture_output=True)
            with ThreadPoolExecutor(8) as ex: list(ex.map(get, left))
            MISSING.update(x for x in left if not os.path.exists(pom_path(*x)))
            return
        bad = set(re.findall(r'([\w.\-]+):([\w.\-]+):pom:([\w.\-]+)', ''.join(l for l in r.stdout.splitlines() if 'ERROR' in l)))
        if not bad & gavs: raise SystemExit(r.stdout[-3000:])
        MISSING.update(bad); gavs -= bad

def vkey(v):
    return [(1, int(p), '') if p.isdigit() else (0, 0, p) for p in re.split(r'[.\-]', v)] + [(0.5, 0, '')]

def text(e, tag):
    x = e.find(tag); return x.text.strip() if x is not None and x.text else None

_cache = {}
def pom(g, a, v):
    if (g, a, v) not in _cache:
        r = ET.parse(pom_path(g, a, v)).getroot()
        for el in r.iter(): el.tag = el.tag.split('}')[-1]
        props = {'project.version': v, 'version': v}
        for p in (r.find('properties') or []): props[p.tag] = (p.text or '').strip()
        sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s) if s else s
        managed = {(text(d, 'groupId'), text(d, 'artifactId')): sub(text(d, 'version'))
                   for d in r.findall('dependencyManagement/dependencies/dependency') if text(d, 'scope') != 'import'}
        deps = []
        for d in r.findall('dependencies/dependency'):
            dg, da = text(d, 'groupId'), text(d, 'artifactId')
            if text(d, 'scope') in ('test', 'provided', 'system') or text(d, 'optional') == 'true': continue
            dv = sub(text(d, 'version')) or managed.get((dg, da))
            if not dv: continue  # managed by a parent POM: a sibling root names it
            deps.append((dg, da, re.sub(r'^[\[(]([^,\])]*).*$', r'\1', dv)))
        pk = text(r, 'packaging') or 'jar'
        kmp_root = any(dg == g and da in (a + '-android', a + '-jvm') for dg, da, _ in deps)
        _cache[(g, a, v)] = (pk, kmp_root, deps, managed)  # managed = Gradle constraints (align library families)
    return _cache[(g, a, v)]

def main():
    roots = []
    for line in open(f'{ROOT}/deps.txt'):
        line = line.split('#')[0].split()
        if line: roots.append((line[0] if len(line) > 1 else 'compile', *line[-1].split(':')))
    chosen = {}
    while True:
        seen, scope, cons, todo, done = {}, {}, [], [(s, g, a, v) for s, g, a, v in roots], set()
        while todo:
            fetch([(g, a, chosen.get((g, a), v)) for _, g, a, v in todo])
            nxt = []
            for s, g, a, v in todo:
                if SKIP.fullmatch(f'{g}:{a}'): continue
                seen.setdefault((g, a), set()).add(v)
                if scope.get((g, a)) != 'compile': scope[(g, a)] = s
                v = chosen.get((g, a), v)
                if (s, g, a, v) in done or (g, a, v) in MISSING: continue
                done.add((s, g, a, v))
                nxt += [(s, dg, da, dv) for dg, da, dv in pom(g, a, v)[2]]
                cons += [(ga, cv) for ga, cv in pom(g, a, v)[3].items() if cv and '$' not in cv]
            todo = nxt
        for ga, cv in cons:
            if ga in seen: seen[ga].add(cv)
        for ga, vs in seen.items():  # the registry is a partial mirror: drop versions it lacks if another is there
            if len(vs - {v for g, a, v in MISSING if (g, a) == ga}) > 0: vs -= {v for g, a, v in MISSING if (g, a) == ga}
        new = {ga: max(vs, key=vkey) for ga, vs in seen.items()}
        new.update({(g, a): v for _, g, a, v in roots})  # versions in deps.txt are forced (use it to pin)
        if new == chosen: break
        chosen = new
    out = []
    for (g, a), v in sorted(chosen.items()):
        if (g, a, v) in MISSING: raise SystemExit(f'{g}:{a}:{v} is not in the registry: pin another version in deps.txt')
        pk, kmp_root, _, _ = pom(g, a, v)
        if kmp_root or pk == 'pom': continue
        t = '<type>aar</type>' if pk == 'aar' else ''
        sc = '<scope>test</scope>' if scope[(g, a)] == 'test' else ''
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{sc}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n')
    p = open(f'{ROOT}/pom.xml').read()
    p = re.sub(r'(<!-- LOCK BEGIN.*?-->\n).*?([ \t]*<!-- LOCK END -->)', lambda m: m.group(1) + ''.join(out) + m.group(2), p, flags=re.S)
    open(f'{ROOT}/pom.xml', 'w').write(p)
    print(f'{len(out)} locked dependencies written to pom.xml')

main()
