#!/bin/bash
# Makes the server replacement's TLS key: a self-signed certificate for the app's server address and
# the S3 bucket's host, in target/school-server.p12, and a trust store with that certificate alone, target/school-trust.p12,
# which the tests and the start give the JVM (javax.net.ssl.trustStore in the pom).
# Usage: tls.sh <target dir> <store password> <server address> <bucket host>   (run by Maven in generate-sources)
set -euo pipefail
target=$1
[ -f "$target/school-trust.p12" ] && exit 0
mkdir -p "$target"
rm -f "$target/school-server.p12" "$target/school.cer"
keytool -genkeypair -noprompt -alias school -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$3" \
    -ext "san=ip:$3,dns:$4" -storetype PKCS12 -keystore "$target/school-server.p12" -storepass "$2"
keytool -exportcert -alias school -keystore "$target/school-server.p12" -storepass "$2" -file "$target/school.cer"
keytool -importcert -noprompt -alias school -file "$target/school.cer" -storetype PKCS12 \
    -keystore "$target/school-trust.p12" -storepass "$2"
