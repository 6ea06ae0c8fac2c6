#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied to target/aars
# and target/test-aars, rewrites the library resources that Debian's aapt1 cannot read (shared/BUILD.md), compiles
# them with the app's resources into target/resources.ap_, writes R for the app and each library package, and
# points Robolectric at the result (com/android/tools/test_config.properties).
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

for f in "$T"/test-aars/*.aar; do
    unzip -q -o -p "$f" classes.jar > "$T/aar/test.jar" && unzip -q -o "$T/aar/test.jar" -d "$T/test-classes"
done

res=(); pkgs=()
for f in "$T"/aars/*.aar; do
    n=$(basename "$f" .aar); d=$T/aar/$n
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
    # the old support library (for material-tap-target-prompt's class signatures) would duplicate AndroidX's resources
    case $n in support-*) continue ;; esac
    [ -s "$d/R.txt" ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
done

# resources of API 30+ (android:lStar, @android:color/system_*) are unknown to the API-29 framework-res.apk
rm -rf "$T"/aar/*/res/*-v3[0-9]*
find "$T/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0pi -e '
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
    s/<attr name="android:lStar"\s*\/>//g;
    s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    s/"\@id\//"\@+id\//g if $ARGV =~ m{/res/layout[^/]*/};'
# macros: replace each @macro/m with its value, then drop the definitions
macros=$(find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
if [ -n "$macros" ]; then
    printf '%s\n' "$macros" > "$T/aar/macros.tsv"
    find "$T/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0pi -e '
        BEGIN { local $/ = "\n"; open my $m, "<", "'"$T"'/aar/macros.tsv"; while (<$m>) { chomp; my ($k, $v) = split /\t/; $macro{$k} = $v } }
        s/<macro name="[^"]+">[^<]*<\/macro>//g; s/\@macro\/([\w.]+)/$macro{$1}/g;'
fi
# material-tap-target-prompt's own iconTint and iconTintMode clash with appcompat's (same values)
perl -0pi -e 's/<attr format="reference" name="iconTint"\/>//; s/<attr format="enum" name="iconTintMode">.*?<\/attr>//s' \
    "$T"/aar/material-tap-target-prompt-*/res/values/values.xml

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$T/assets" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
# androidx.core reads the styleable index of android:lStar, dropped above: give it the app attribute's
perl -pi -e 's/^(\s*)(public static (final )?int ColorStateListItem_lStar\s*=\s*\d+;)/$1$2\n$1public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;/' \
    "$T/generated-sources/r/androidx/core/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.welvavik.plasma.donation
EOF
