#!/bin/sh
# Run by Maven in generate-sources (pom.xml): puts the AARs' classes on the class path,
# makes R with Debian's aapt and writes Robolectric's test config. $1 = the local Maven repository.
set -e
M2=$1
AAPT_RES=
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r target/aar
unpack() { # $1 = aar, $2 = where its classes go
	d=target/aar/$(basename "$1" .aar)
	rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
	unzip -q -o "$d/classes.jar" -d "$2"
	for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
	[ -d "$d/res" ] && AAPT_RES="$AAPT_RES -S $d/res"
	return 0
}
unpack "$M2/org/xutils/xutils/3.8.5/xutils-3.8.5.aar" target/classes
unpack "$M2/com/android/support/support-v4/23.2.1/support-v4-23.2.1.aar" target/classes
unpack "$M2/com/squareup/android-times-square/1.6.5/android-times-square-1.6.5.aar" target/classes
unpack "$M2/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" target/test-classes
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res $AAPT_RES -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
	--extra-packages com.jingchen.pulltorefresh:com.yuyh.library.easyadapter:com.squareup.timessquare
B=$(pwd)
cat > target/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/target/resources.ap_
android_custom_package=com.example.fragmenttabhost_njlg
CONF
