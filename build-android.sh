#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class paths, makes R for the app and every AAR with Debian's aapt, and makes the
# ads server stand-in's key pair and the trust store that holds its certificate (when missing).
set -euo pipefail
keytool=$1
t=target
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p "$out" "$t/aar/$scope-x"
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$scope-x/$(basename "$aar" .aar)
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  done
done
res=(); pkgs=()
for d in "$t"/aar/main-x/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
if [ ! -f "$t/trust.p12" ]; then
  rm -f "$t/adserver.p12" "$t/adserver.cer"
  "$keytool" -genkeypair -keystore "$t/adserver.p12" -storetype PKCS12 -storepass adserver -alias adserver \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=ads-server.example -ext SAN=dns:ads-server.example
  "$keytool" -exportcert -keystore "$t/adserver.p12" -storepass adserver -alias adserver -file "$t/adserver.cer"
  "$keytool" -importcert -noprompt -keystore "$t/trust.p12" -storetype PKCS12 -storepass adserver \
    -alias adserver -file "$t/adserver.cer"
fi
