#!/usr/bin/env bash
# Installs what the build and tests need from Debian's packages when missing, and starts the
# system services the tests rest on: dbus and avahi-daemon (ippeveprinter needs DNS-SD), and
# snmpd on 127.0.0.1 (a printer's SNMP sysObjectID).
set -euo pipefail
need=()
for pkg in aapt android-framework-res cups-ipp-utils avahi-daemon dbus snmpd unzip; do
  dpkg -s "$pkg" >/dev/null 2>&1 || need+=("$pkg")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
mkdir -p /run/dbus
[ -S /run/dbus/system_bus_socket ] && pgrep -x dbus-daemon >/dev/null || {
  rm -f /run/dbus/pid /run/dbus/system_bus_socket
  dbus-daemon --system --fork
}
pgrep -x avahi-daemon >/dev/null || avahi-daemon --daemonize --no-chroot
pgrep -x snmpd >/dev/null || snmpd -LOw -u Debian-snmp -g Debian-snmp -I -smux,mteTrigger,mteTriggerConf -p /run/snmpd.pid
