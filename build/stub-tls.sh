#!/usr/bin/env bash
# Makes the stub server's self-signed certificate, <target>/stub/stub.p12, naming every host in
# stubs/hosts. The stub server serves with it; tests and the start trust it as their trust store.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
store=$target/stub/stub.p12
# made again when stubs/hosts names more hosts
[ "$store" -nt "$root/stubs/hosts" ] && exit 0
rm -f "$store"
mkdir -p "$target/stub"
san=$(grep -v '^#' "$root/stubs/hosts" | awk '{ for (i = 2; i <= NF; i++) printf "dns:%s,", $i }')
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "san=${san}ip:127.0.0.1" -storetype PKCS12 -keystore "$store" \
    -storepass stubstub -keypass stubstub
