#!/usr/bin/env bash
# Makes the self-signed certificate of the stand-in HTTPS server (www.googleapis.com) and a trust
# store holding it, which the test JVM is given with -Djavax.net.ssl.trustStore.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/stub-trust.jks ] && exit 0
mkdir -p target
rm -f target/stub-keys.p12 target/stub.cer
keytool -genkeypair -alias googleapis -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.googleapis.com" -ext "SAN=dns:www.googleapis.com" \
    -keystore target/stub-keys.p12 -storetype PKCS12 -storepass stubpass -keypass stubpass
keytool -exportcert -alias googleapis -keystore target/stub-keys.p12 -storepass stubpass -file target/stub.cer
keytool -importcert -noprompt -alias googleapis -file target/stub.cer \
    -keystore target/stub-trust.jks -storetype JKS -storepass stubpass
