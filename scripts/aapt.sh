#!/bin/bash
# Build step run by Maven at generate-sources (pom.xml): unpacks the AndroidX AARs that
# maven-dependency-plugin copied, makes R and the resource apk with Debian's aapt, puts the AARs'
# classes on the compile and test class paths, and tells Robolectric where the app's manifest and
# resources are. Needs the Debian packages aapt, android-framework-res and unzip.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

# Debian's framework-res.apk is API 29; AndroidX uses six attrs of API 31. A tiny second "android"
# package declares them at their real ids so that aapt accepts the AARs' resources.
sup=$target/sup
mkdir -p "$sup/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$sup/AndroidManifest.xml"
cat > "$sup/res/values/public.xml" <<'EOF'
<resources>
    <attr name="windowSplashScreenBackground" format="color"/>
    <attr name="windowSplashScreenAnimatedIcon" format="reference"/>
    <attr name="windowSplashScreenAnimationDuration" format="integer"/>
    <attr name="windowSplashScreenBrandingImage" format="reference"/>
    <attr name="windowSplashScreenIconBackgroundColor" format="color"/>
    <attr name="lStar" format="float"/>
    <public type="attr" name="windowSplashScreenBackground" id="0x0101062c"/>
    <public type="attr" name="windowSplashScreenAnimatedIcon" id="0x0101062d"/>
    <public type="attr" name="windowSplashScreenAnimationDuration" id="0x0101062e"/>
    <public type="attr" name="windowSplashScreenBrandingImage" id="0x0101062f"/>
    <public type="attr" name="windowSplashScreenIconBackgroundColor" id="0x01010630"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$sup/AndroidManifest.xml" -S "$sup/res" -I "$framework" -F "$sup/sup.apk"

# Unpack the AARs: classes into the class folders, resources for aapt.
unpack() { # <aar folder> <class folder>
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
        fi
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

res_args=(-S src/main/res)
packages=()
for dir in "$target"/aar/*/; do
    if [ -d "$dir/res" ]; then
        # aapt v1 takes ids only as <item type="id" .../>
        find "$dir/res" -name '*.xml' -path '*values*' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    # Each library whose classes read their own R gets an R class in its package.
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$sup/sup.apk" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"

# Robolectric's binary resource mode reads this from the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.dp.Gamaa567
EOF
