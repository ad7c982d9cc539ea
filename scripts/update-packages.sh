#!/usr/bin/env bash
# The packages the replacement backend serves for the app's update download (/download/shark-<code>.apk, from
# stubs/backend/), made at each build: small packages of the app's name with only a manifest (aapt), signed (v1)
# with the JDK's keytool and jarsigner:
#  - shark-<code+1>.apk, the next release, signed with the app's key (target/keys/app.p12; its certificate,
#    target/keys/app.pem, is the one the installed app is signed with);
#  - shark-<code+2>.apk, signed with another key (target/keys/other.p12): a package the app must not install.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
keys=$target/keys
code=$(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
mkdir -p "$keys"

for key in app other; do
  if [ ! -f "$keys/$key.p12" ]; then
    keytool -genkeypair -storetype PKCS12 -keystore "$keys/$key.p12" -storepass android -alias "$key" \
      -keyalg RSA -keysize 2048 -validity 10000 -dname "CN=$key" >/dev/null 2>&1
    keytool -exportcert -rfc -keystore "$keys/$key.p12" -storepass android -alias "$key" -file "$keys/$key.pem" >/dev/null 2>&1
  fi
done

release() { # version code, key
  local dir=$target/update-packages/$1
  mkdir -p "$dir"
  cat > "$dir/AndroidManifest.xml" <<MANIFEST
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.galvevio.shark"
    android:versionCode="$1"><application /></manifest>
MANIFEST
  aapt package -f -M "$dir/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$dir/shark-$1.apk"
  jarsigner -keystore "$keys/$2.p12" -storepass android "$dir/shark-$1.apk" "$2" >/dev/null 2>&1
  cp "$dir/shark-$1.apk" "$base/stubs/backend/shark-$1.apk"
}
release $((code + 1)) app
release $((code + 2)) other
