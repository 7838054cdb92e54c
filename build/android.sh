#!/usr/bin/env bash
# Android side of the build, run by Maven in generate-sources (see pom.xml):
#  - unpacks each AAR that Maven copied to <target>/aars, puts its classes.jar (and libs/*.jar) into
#    target/classes (main) or target/test-classes (test only, such as androidx.test:monitor);
#  - has Debian's aapt make R for the app (org.dalvaria.IF), the chat packages and every library,
#    and the resource package that Robolectric reads (<target>/app.ap_);
#  - has aapt build the chat skin package that the stub server serves (stubs/server/stub/skin);
#  - writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar, class output directory
    local name dir
    name=$(basename "$1" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        # status 11: the jar holds nothing but META-INF (support-v4 is only a POM of AARs)
        [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
    done
    return 0
}

resources=(-S "$root/src/main/res")
packages=com.dalrolio.chatservice:com.dalrolio.ecg.chatui.lib
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$unpacked/$(basename "$aar" .aar)
    # androidx 1.0.0 holds the support library 28.0.0's resources under the same names: aapt takes
    # them once, from the support library, and still makes R for the androidx packages.
    if [[ $(basename "$aar") != androidx.* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resources+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case ":$packages:" in *":$pkg:"*) ;; *) packages=$packages:$pkg ;; esac
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${resources[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/app.ap_" \
    --custom-package org.dalvaria.IF --extra-packages "$packages"

# The chat skin package and its config, which the stub's skin server (ChatSkinService) serves.
skin=$root/stubs/server/stub/skin
mkdir -p "$target/test-classes/stub/skin"
aapt package -f -M "$skin/AndroidManifest.xml" -S "$skin/res" -I "$framework" \
    -F "$target/test-classes/stub/skin/chat-skin.apk"
cp "$skin/skin.json" "$target/test-classes/stub/skin/"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=org.dalvaria.IF
PROPS
