#!/bin/sh
# Makes the stand-in server's TLS key (stands in for the backend's real certificate): a self-signed
# RSA key for every host name in stubs/hosts. The same file is the client JVM's trust store.
# Usage: keygen.sh <keystore>   (does nothing when the file exists)
set -e
[ -n "$1" ] || { echo "usage: $0 <keystore>" >&2; exit 2; }
[ -f "$1" ] && exit 0
hosts="$(dirname "$0")/../hosts"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' "$hosts")ip:127.0.0.1
mkdir -p "$(dirname "$1")"
keytool -genkeypair -keystore "$1" -storetype PKCS12 -storepass stubpass -keypass stubpass \
	-alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$san" >/dev/null
