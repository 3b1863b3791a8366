#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies put under
# target/aars (classes into the class folders, res/ for aapt), then lets aapt make R and link
# the resources into target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aars/unpacked

unpack() { # $1: AAR under target/aars/<scope>, $2: class folder
    local dir=$t/aars/unpacked/${1#$t/aars/*/}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res") && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    return 0
}

res_args=() packages=()
while read -r aar; do unpack "$aar" $t/classes; done < <(find $t/aars/main -name '*.aar' | sort)
main_res=("${res_args[@]}") main_packages=("${packages[@]}")
while read -r aar; do
    [ -f "$t/aars/main/${aar#$t/aars/test/}" ] || unpack "$aar" $t/test-classes
done < <(find $t/aars/test -name '*.aar' | sort)

extra=$(IFS=:; echo "${main_packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${main_res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
