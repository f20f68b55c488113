#!/bin/bash
# Rewrites the second part of not-yet-compiling.txt: compiles src/main/java + stubs/, moves every file with a compile
# error into the list (with its first error), and again until the rest compiles. Usage: bash tools/prune.sh
set -uo pipefail
cd "$(dirname "$0")/.."
B=$PWD/target-prune; L=not-yet-compiling.txt; M='# missing pieces (path<TAB>first error):'
sed -i "/^$M/,\$d" $L; echo "$M" >> $L
for i in $(seq 1 40); do
  mvn -B -o compile -Dbuild.dir=$B > $B.log 2>&1 && { echo "compiles after $i rounds"; exit 0; }
  new=$(grep -aE '^\[ERROR\] (file://)?/' $B.log | sed -E 's#^\[ERROR\] (file://)?##; s#^([^ :]*\.(kt|java)):?\[?[0-9]+[,:][0-9]+\]? #\1\t#' \
    | awk -F'\t' '!seen[$1]++' | while IFS=$'\t' read -r f e; do
        r=${f#$B/src/}; [ -e "src/main/java/$r" ] && p="src/main/java/$r" || p="stubs/$r"
        printf '%s\t# %s\n' "$p" "$(echo "$e" | cut -c1-150)"; done)
  [ -n "$new" ] || { grep -aE 'ERROR|error:' $B.log | head -30; exit 1; }
  echo "$new" >> $L; echo "round $i: $(echo "$new" | wc -l) files left out"
done
