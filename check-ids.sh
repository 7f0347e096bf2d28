#!/usr/bin/env bash
# Build guard: every resource aapt assigned (R.txt, given as $1) must carry the id that the
# checked-in R.java gives it; an unpinned resource would silently take another name's id.
ids=$(awk '/static final class/ {type=$5} /static final int [A-Za-z0-9_]+ = [0-9]+;/ {sub(";", "", $7); print type, $5, $7}' \
  src/main/java/com/alsatro/widgeteditor/R.java)
bad=0
while read -r kind type name value; do
  [ "$kind" = int ] && [ "$type" != styleable ] || continue
  if ! grep -qx "$type $name $((value))" <<<"$ids"; then
    echo "resource $type/$name has id $value, not the one R.java gives it" >&2
    bad=1
  fi
done < "$1"
exit $bad
