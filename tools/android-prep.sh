#!/bin/bash
# Runs in generate-sources with the build dir as $1, after maven-dependency-plugin copied the AARs to $1/aar/{main,test}/.
# - stages src/main/java and stubs/ into $1/src, less the files listed in not-yet-compiling.txt (FORCE="a b" keeps some)
# - unzips each AAR once; its classes.jar content goes on the class path ($1/classes or $1/test-classes);
#   META-INF/*.kotlin_module files are renamed so that AARs do not overwrite each other's
# - runs aapt over app + library resources: R.java for the app and every library package, and $1/resources.ap_
set -euo pipefail
T=${1:-$PWD/target}; RES=(-S ${RES_DIR:-src/main/res}); PKGS=(fentario.loops.minigame io.rong.imkit)
rm -rf "$T/src"; mkdir -p "$T/src"; cp -r src/main/java/. "$T/src/"; [ -d stubs ] && cp -r stubs/. "$T/src/"
while read -r f; do
  case " ${FORCE:-} " in *" $f "*) continue;; esac
  case "$f" in src/main/java/*) rm -f "$T/src/${f#src/main/java/}";; stubs/*) rm -f "$T/src/${f#stubs/}";; esac
done < <(grep -v '^#' not-yet-compiling.txt | cut -f1)
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    n=$(basename "$aar" .aar); d=$T/aar/x/$n
    if [ ! -e "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d/classes"; (cd "$d" && jar xf "$aar")
      if [ -f "$d/classes.jar" ]; then
        (cd "$d/classes" && jar xf ../classes.jar)
        grep -rlq 'android/support/' "$d/classes" && java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED \
          --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED tools/Jetify.java "$d/classes"
        for m in "$d"/classes/META-INF/*.kotlin_module; do [ -e "$m" ] && mv "$m" "$d/classes/META-INF/$n-$(basename "$m")"; done
      fi
      # AAR res is aapt2 output; make it aapt(1)-readable: <id name=x/> -> <item type="id" .../>, and drop
      # attributes repeated inside one declare-styleable, and formats given to android: attrs (aapt2 tolerates all)
      for f in "$d"/res/values*/*.xml; do
        [ -e "$f" ] || continue
        sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
          -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#' "$f"
        awk '/<declare-styleable/{n++} /<\/declare-styleable/{n++} n%2 && /<attr [^>]*name="[^"]*"[^>]*\/>/{match($0,/name="[^"]*"/); k=n SUBSEP substr($0,RSTART,RLENGTH); if (k in s) next; s[k]=1} {print}' "$f" > "$f.tmp" && mv "$f.tmp" "$f"
      done
      # framework-res.apk is API 29: resources for API 30+ name what it lacks
      [ -d "$d/res" ] && find "$d/res" -maxdepth 1 -regex '.*-v3[0-9]' -exec rm -rf {} + && python3 tools/unmacro.py "$d/res"
      for f in "$d"/res/layout*/*.xml; do [ -e "$f" ] && sed -i 's#"@id/#"@+id/#g' "$f"; done  # aapt(1): an id used before it is made
      touch "$d/.done"
    fi
    [ -d "$d/classes" ] && [ ! -e "$out/.$n" ] && cp -r "$d/classes/." "$out/" && touch "$out/.$n"
    if [ -d "$d/res" ]; then
      RES+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --extra-packages "$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/resources.ap_
