"""aapt(1) knows no <macro>: inline each macro's value where @macro/name is used, then drop the definitions."""
import re, sys, pathlib
res = pathlib.Path(sys.argv[1]); files = [p for p in res.rglob('*.xml')]
macros = {}
for p in files:
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', p.read_text(encoding='utf-8')))
if macros:
    for p in files:
        t = p.read_text(encoding='utf-8'); n = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        for _ in range(3): n = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], n)
        if n != t: p.write_text(n, encoding='utf-8')
