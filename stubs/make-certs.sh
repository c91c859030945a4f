#!/usr/bin/env bash
# make-certs.sh <outdir>: makes the backend stand-in's self-signed TLS certificate (for every host name in stubs/hosts)
# as <outdir>/backend.p12 (key) and <outdir>/truststore.p12 (certificate only); password changeit. Does nothing if both exist.
set -euo pipefail

out="${1:?usage: make-certs.sh <outdir>}"
if [[ -f "$out/backend.p12" && -f "$out/truststore.p12" ]]; then
    exit 0
fi
mkdir -p "$out"
rm -f "$out/backend.p12" "$out/truststore.p12" "$out/backend.cer"

san="dns:login.server.example,dns:www.backend.example,dns:portal.vendor.example,dns:things.example"
san="$san,dns:api.vendor.example,dns:service.vendor.example,dns:media.vendor.example,dns:localhost,ip:127.0.0.1"

keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$out/backend.p12" -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias backend -keystore "$out/backend.p12" -storepass changeit -file "$out/backend.cer"
keytool -importcert -alias backend -file "$out/backend.cer" -storetype PKCS12 -keystore "$out/truststore.p12" \
    -storepass changeit -noprompt
rm -f "$out/backend.cer"
