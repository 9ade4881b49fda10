#!/usr/bin/env bash
# Does for the Maven build what Android's build tools would: unpacks the libraries' AARs, makes R and the
# resource APK with aapt, turns the AIDL files into Java, gives each library package its R, and writes the
# config by which Robolectric finds the manifest and resources. pom.xml calls it in generate-sources with the
# build folder.
set -euo pipefail
out=$1
app=com.zallenor.asuswebstorage
rdir=$out/generated-sources/r

unpack() { # AAR folder, unpacked folder
	mkdir -p "$2"
	for a in "$1"/*/*.aar; do
		[ -e "$a" ] || continue
		d=$2/$(basename "$a" .aar)
		[ -d "$d" ] || unzip -qo "$a" -d "$d"
	done
}
unpack "$out/aars" "$out/aar"
unpack "$out/test-aars" "$out/test-aar"

# Library resources built by aapt2 that aapt 1 rejects; each rewrite can run again on its own output.
find "$out/aar" -path '*/res/values*' -name '*.xml' -exec perl -pi -e \
	's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr $1#g' {} +
find "$out/aar" -path '*/res/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +

res=(-S src/main/res)
for r in "$out"/aar/*/res; do res+=(-S "$r"); done
# Assets: the app's own and those the build brings in (pdf.js, see pom.xml).
assets=()
for a in src/main/assets "$out/assets"; do [ -d "$a" ] && assets+=(-A "$a"); done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
	-J "$rdir" -F "$out/resources.ap_"

# The AIDL interfaces (src/main/aidl) become Java next to R.
aidl --lang=java -Isrc/main/aidl -o"$rdir" $(find src/main/aidl -name '*.aidl')

# Library code reads its own R: each library package gets an R whose classes extend the app's.
r=$rdir/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
kinds=$(grep -oE 'public static class [a-z_]+' "$r" | awk '{print $4}')
for m in "$out"/aar/*/AndroidManifest.xml; do
	pkg=$(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2)
	[ -n "$pkg" ] && [ "$pkg" != "$app" ] || continue
	f=$rdir/${pkg//.//}/R.java
	mkdir -p "$(dirname "$f")"
	{
		echo "package $pkg;"
		echo "public final class R {"
		for k in $kinds; do echo "	public static class $k extends $app.R.$k {}"; done
		echo "}"
	} > "$f"
done

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app
EOF
