/*
 * Treats each record as an mDNS question and gathers answers from the local host and the
 * registered services. create picks a subclass by record type, and unlisted types get the base
 * class, which never answers and adds nothing. Address questions answer with the host's address
 * record, and TXT and SRV questions answer with the records of the service they name. PTR
 * questions add every service's records plus meta-query or reverse-lookup pointers, and ANY
 * questions answer by host, service type or service. addAnswersForServiceInfo2 is the shared step
 * that adds host and service records when a name matches an available service.
 */
package com.cymelia.mobileprint;

import java.net.InetAddress;
import java.util.Set;

public class DnsRecord extends DnsEntry {
    private static Channel logger = ChannelFactory.getChannel(DnsRecord.class.getName());

    DnsRecord(String name, RecordType type, RecordClass clazz, boolean unique) {
        super(name, type, clazz, unique);
    }

    /**
     * TYPE_A6 and TYPE_AAAA both map to Ipv6Record, and HINFO gets a subclass with no overrides,
     * so it behaves like the base record.
     */
    public static DnsRecord create(String name, RecordType type, RecordClass clazz, boolean unique) {
        switch (type) {
            case TYPE_A:
                return new Ipv4Record(name, type, clazz, unique);
            case TYPE_A6:
                return new Ipv6Record(name, type, clazz, unique);
            case TYPE_AAAA:
                return new Ipv6Record(name, type, clazz, unique);
            case TYPE_ANY:
                return new AnyRecord(name, type, clazz, unique);
            case TYPE_PTR:
                return new PointerRecord(name, type, clazz, unique);
            case TYPE_HINFO:
                return new HostInfoRecord(name, type, clazz, unique);
            case TYPE_TXT:
                return new DnsRecord.TextRecord(name, type, clazz, unique);
            case TYPE_SRV:
                return new DnsRecord.ServiceRecord(name, type, clazz, unique);

        }

        return new DnsRecord(name, type, clazz, unique);
    }

    public void addAnswers(MdnsEngine dns, Set<ResourceRecord> answers) {

    }

    /**
     * Compares class, type and name; the name check is case-sensitive, unlike the lowercased
     * lookups in addAnswers.
     */
    boolean isSameRecord(DnsEntry that) {
        return (this.isSameRecordClass(that)) && (this.isSameType(that)) && (this.getName().equals(that.getName()));
    }

    public boolean shouldAnswer(MdnsEngine dns) {
        return false;
    }

    @Override
    public boolean isExpired(long now) {
        return false;
    }

    @Override
    public void appendDetails(StringBuilder sb) {

    }

    /**
     * A missing or unavailable service adds nothing. A match adds the local host's records first
     * and then the service's own, all marked unique with DNS_TTL, and the debug log runs whether
     * or not anything matched.
     */
    protected void addAnswersForServiceInfo2(MdnsEngine dns, Set<ResourceRecord> answers, ServiceInfoImpl info) {
        if ((info == null) || (!info.isAvailable())) {
            return;
        }
        // Answer only when the question names this service or one of its types
        if (this.getName().equalsIgnoreCase(info.getQualifiedName()) || this.getName().equalsIgnoreCase(info.getType()) || this.getName().equalsIgnoreCase(info.getTypeWithSubtype())) {
            answers.addAll(dns.getLocalHost().answers(getRecordClass(), true, DnsConstants.DNS_TTL));
            answers.addAll(info.answers(getRecordClass(), true, DnsConstants.DNS_TTL, dns.getLocalHost()));
        }

        logger.debug("{} DNSQuestion({}).addAnswersForServiceInfo(): info: {}\n{}", dns.getName(), this.getName(), info, answers);

    }

    private static class AnyRecord extends DnsRecord {

        AnyRecord(String name, RecordType type, RecordClass clazz, boolean unique) {
            super(name, type, clazz, unique);
        }
        @Override
        public boolean shouldAnswer(MdnsEngine dns) { String lname = this.getName().toLowerCase();
            return (dns.getLocalHost().getName().equals(lname)) || (dns.getServices().containsKey(lname)); }

        @Override
        public boolean isSameType(DnsEntry other) {
            return (other != null);
        }

        @Override
        public void addAnswers(MdnsEngine dns, Set<ResourceRecord> answers) {
            String loweredName = this.getName().toLowerCase();
            if (dns.getLocalHost().getName().equalsIgnoreCase(loweredName)) {
                answers.addAll(dns.getLocalHost().answers(getRecordClass(), isUnique(), DnsConstants.DNS_TTL));
            } else if (dns.getServiceTypes().containsKey(loweredName)) {
                PointerRecord pointerRecord = new PointerRecord(this.getName(), RecordType.TYPE_PTR, getRecordClass(), isUnique());
                pointerRecord.addAnswers(dns, answers);
            } else {
                for (ServiceInfo info : dns.getServices().values()) {
                    this.addAnswersForServiceInfo2(dns, answers, (ServiceInfoImpl) info);
                }
            }
        }
    }

    private static class ServiceRecord extends DnsRecord {

        ServiceRecord(String name, RecordType type, RecordClass clazz, boolean unique) {
            super(name, type, clazz, unique);
        }

        @Override
        public boolean shouldAnswer(MdnsEngine dns) {
            String lname = this.getName().toLowerCase();
            return (dns.getLocalHost().getName().equals(lname)) || (dns.getServices().containsKey(lname));
        }

        @Override
        public void addAnswers(MdnsEngine dns, Set<ResourceRecord> answers) {
            String loweredName = this.getName().toLowerCase();
            if (dns.getLocalHost().getName().equalsIgnoreCase(loweredName)) {
                answers.addAll(dns.getLocalHost().answers(getRecordClass(), isUnique(), DnsConstants.DNS_TTL));
            } else if (dns.getServiceTypes().containsKey(loweredName)) {
                PointerRecord pointerRecord = new PointerRecord(this.getName(), RecordType.TYPE_PTR, getRecordClass(), isUnique());
                pointerRecord.addAnswers(dns, answers);
            } else {
                ServiceInfoImpl info = (ServiceInfoImpl) dns.getServices().get(loweredName);
                this.addAnswersForServiceInfo2(dns, answers, info);
            }
        }
    }

    private static class TextRecord extends DnsRecord {

        TextRecord(String name, RecordType type, RecordClass clazz, boolean unique) {
            super(name, type, clazz, unique);
        }

        @Override
        public boolean shouldAnswer(MdnsEngine dns) {
            String lname = this.getName().toLowerCase();
            return (dns.getLocalHost().getName().equals(lname)) || (dns.getServices().containsKey(lname));
        }

        @Override
        public void addAnswers(MdnsEngine dns, Set<ResourceRecord> answers) {
            String loweredName = this.getName().toLowerCase();
            ServiceInfoImpl info = (ServiceInfoImpl) dns.getServices().get(loweredName);
            this.addAnswersForServiceInfo2(dns, answers, info);
        }
    }

    /**
     * Keeps the base behavior: it never answers and adds nothing.
     */
    private static class HostInfoRecord extends DnsRecord {

        HostInfoRecord(String name, RecordType type, RecordClass clazz, boolean unique) {
            super(name, type, clazz, unique);
        }
    }

    private static class PointerRecord extends DnsRecord {

        PointerRecord(String name, RecordType type, RecordClass clazz, boolean unique) {
            super(name, type, clazz, unique);
        }

        @Override
        public void addAnswers(MdnsEngine dns, Set<ResourceRecord> answers) {
            for (ServiceInfo info : dns.getServices().values()) {
                this.addAnswersForServiceInfo2(dns, answers, (ServiceInfoImpl) info);
            }
            if (this.isServicesDiscoveryMetaQuery()) {
                for (MdnsEngine.ServiceTypeEntry serviceType : dns.getServiceTypes().values()) {
                    answers.add(new ResourceRecord.Pointer("_services._dns-sd._udp.local.", RecordClass.CLASS_IN, false, DnsConstants.DNS_TTL, serviceType.getType()));
                }
            } else if (this.isReverseLookup()) {
                String instance = getQualifiedNameMap().get(ServiceInfo.Fields.Instance);
                if ((instance != null) && (instance.length() > 0)) {
                    InetAddress address = dns.getLocalHost().getInetAddress();
                    // With no host address the fallback is an empty string, which the non-empty
                    // instance cannot equal, so nothing is added.
                    if (instance.equalsIgnoreCase(address != null ? address.getHostAddress() : "")) {
                        if (this.isV4ReverseLookup()) {
                            answers.add(dns.getLocalHost().getReverseAddressRecord(RecordType.TYPE_A, false, DnsConstants.DNS_TTL));
                        }
                        if (this.isV6ReverseLookup()) {
                            answers.add(dns.getLocalHost().getReverseAddressRecord(RecordType.TYPE_AAAA, false, DnsConstants.DNS_TTL));
                        }
                    }
                }
            } else {
                // domain discovery queries get no answers
                isDomainDiscoveryQuery();
            }
        }
    }

    private static class Ipv6Record extends DnsRecord {

        Ipv6Record(String name, RecordType type, RecordClass clazz, boolean unique) {
            super(name, type, clazz, unique);
        }

        @Override
        public boolean shouldAnswer(MdnsEngine dns) {
            String lname = this.getName().toLowerCase();
            return (dns.getLocalHost().getName().equals(lname)) || (dns.getServices().containsKey(lname));
        }

        @Override
        public void addAnswers(MdnsEngine dns, Set<ResourceRecord> answers) {
            // Requests a record of this question's own type, so an AAAA or A6 question gets the
            // host record of that type; a null result adds nothing.
            ResourceRecord.Address answer = dns.getLocalHost().getAddressRecord(getRecordType(), true, DnsConstants.DNS_TTL);
            if (answer != null) {
                answers.add(answer);
            }
        }
    }

    private static class Ipv4Record extends DnsRecord {

        Ipv4Record(String name, RecordType type, RecordClass clazz, boolean unique) {
            super(name, type, clazz, unique);
        }

        @Override
        public boolean shouldAnswer(MdnsEngine dns) {
            String lname = this.getName().toLowerCase();
            return (dns.getLocalHost().getName().equals(lname)) || (dns.getServices().containsKey(lname));
        }

        @Override
        public void addAnswers(MdnsEngine dns, Set<ResourceRecord> answers) {
            // Same lookup as Ipv6Record, reached here for TYPE_A questions.
            ResourceRecord.Address answer = dns.getLocalHost().getAddressRecord(getRecordType(), true, DnsConstants.DNS_TTL);
            if (answer != null) {
                answers.add(answer);
            }
        }
    }
}
