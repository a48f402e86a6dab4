#!/usr/bin/env bash
# The README's test command: installs Debian's aapt2 and framework resources when missing, then
# builds and runs every test.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt2 >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mvn -B -ntp clean test "$@"
